#!/bin/bash
# Build step (run by Maven at generate-sources): unpacks the AAR dependencies that
# maven-dependency-plugin copied to target/aars, puts their classes on the class path
# (target/classes) and compiles the app's and the AARs' resources with Debian's aapt into
# the R classes (target/generated-sources/r) and the resources apk that Robolectric loads.
set -euo pipefail
base="$(cd "$(dirname "$0")/.." && pwd)"
target="$base/target"
aars="$target/aars"; unpacked="$target/aar"; aarclasses="$target/aar-classes"; gen="$target/generated-sources/r"
[ -d "$aarclasses" ] || rm -rf "$unpacked"
mkdir -p "$unpacked" "$aarclasses" "$gen"
framework=/usr/share/android-framework-res/framework-res.apk
res_dirs=(); packages=()
for aar in "$aars"/*.aar; do
  name="$(basename "$aar" .aar)"; dir="$unpacked/$name"
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$j" ] && (cd "$aarclasses" && jar xf "$j" && rm -rf META-INF/MANIFEST.MF)
    done
    # aapt v1 rejects android: attrs re-declared with a format inside declare-styleable
    if [ -d "$dir/res/values" ]; then
      sed -i -E 's#(<attr name="android:[A-Za-z_]+") format="[^"]*"#\1#g; s#<attr format="[^"]*" (name="android:[A-Za-z_]+")#<attr \1#g' "$dir"/res/values*/*.xml
    fi
    touch "$dir/.done"
  fi
  pkg="$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
  # the old support library's resources repeat AndroidX's: only its R is generated
  case "$pkg" in android.support.*|android.arch.*) ;; *)
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_dirs+=(-S "$dir/res") ;; esac
  [ -n "$pkg" ] && packages+=("$pkg")
done
# each build starts from the AAR classes alone, so no class of an earlier build hides an error (and no
# test class keeps an inlined R id of an earlier build)
rm -rf "$target/classes" "$target/kotlin-classes" "$target/test-classes"
cp -r "$aarclasses" "$target/classes"
# the app's other R packages (the ones whose R the code uses and the first commit doesn't hold)
while read -r p; do [ -n "$p" ] && packages+=("$p"); done < <(grep -v '^#' "$base/tools/r-packages.txt")
extra="$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx 'com.tencent.wegamex' | paste -sd:)"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${res_dirs[@]}" \
  $([ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets") \
  -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"
