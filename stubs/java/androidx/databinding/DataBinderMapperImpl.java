// Stand-in for the app-level mapper that the data binding compiler generates and that
// DataBindingUtil creates: it merges the app module's mapper (com.tencent.wegamex), which in turn
// collects the mappers of the library modules.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper("com.tencent.wegamex");
  }
}
