package com.cytavel.map.location.service;

public final class R {

  private R() {}

  public static final class attr {
    private attr() {}
  }

  public static final class bool {
    private bool() {}
  }

  public static final class color {
    private color() {}
  }

  public static final class dimen {
    private dimen() {}
  }

  public static final class drawable {
    private drawable() {}
  }

  public static final class id {
    private id() {}
  }

  public static final class integer {
    private integer() {}
  }

  public static final class layout {
    private layout() {}
  }

  public static final class string {
    private string() {}
  }

  public static final class style {
    private style() {}
  }

  public static final class styleable {
    public static final int[] ColorStateListItem = {
      16843173, 16843551, 2130968643
    };
    public static final int[] CoordinatorLayout = {
      2130969441, 2130970160
    };
    public static final int[] CoordinatorLayout_Layout = {
      16842931, 2130969515, 2130969516, 2130969518, 2130969565, 2130969578,
      2130969579
    };
    public static final int[] FontFamily = {
      2130969024, 2130969025, 2130969026, 2130969027, 2130969028, 2130969029,
      2130969030
    };
    public static final int[] FontFamilyFont = {
      16844082, 16844083, 16844095, 16844143, 16844144, 2130969022,
      2130969031, 2130969032, 2130969033, 2130970342
    };
    public static final int[] GradientColor = {
      16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
      16843265, 16843275, 16844048, 16844049, 16844050, 16844051
    };
    public static final int[] GradientColorItem = {
      16843173, 16844052
    };

    private styleable() {}
  }
}
