package com.tencent.framework.standardui;

public final class R {
  private R() {
  }

  public static final class color {
    public static final int common_background = 2131099831;

    public static final int divider_color = 2131099937;

    private color() {
    }
  }

  public static final class dimen {
    public static final int T0 = 2131165192;

    public static final int T1 = 2131165193;

    public static final int T2 = 2131165194;

    public static final int T3 = 2131165195;

    public static final int T4 = 2131165196;

    public static final int T5 = 2131165197;

    public static final int T6 = 2131165198;

    public static final int T7 = 2131165199;

    public static final int divider_height = 2131165397;

    private dimen() {
    }
  }

  public static final class drawable {
    public static final int empty_hint_icon_2 = 2131230984;

    private drawable() {
    }
  }

  public static final class id {
    public static final int empty_hint = 2131362285;

    public static final int empty_view = 2131362294;

    public static final int head_bottom = 2131362503;

    public static final int nav_bar = 2131362826;

    public static final int nav_content_container = 2131362827;

    public static final int nav_left_button = 2131362828;

    public static final int nav_left_buttons = 2131362829;

    public static final int nav_right_buttons = 2131362830;

    public static final int nav_status_bar = 2131362831;

    public static final int nav_title = 2131362832;

    public static final int navigation_bar = 2131362833;

    private id() {
    }
  }

  public static final class layout {
    public static final int empty_view_with_bg = 2131558562;

    private layout() {
    }
  }

  public static final class string {
    public static final int fail_try = 2131755200;

    public static final int hint_empty_normal = 2131755216;

    public static final int hint_empty_warning = 2131755217;

    private string() {
    }
  }

  public static final class style {
    public static final int EmptyView = 2131820806;

    private style() {
    }
  }
}
