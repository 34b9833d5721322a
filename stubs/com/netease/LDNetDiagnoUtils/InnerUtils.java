/*
 * Stand-in for a helper of the LDNetDiagnoService library (not served by the registry):
 * splits a diagnosis output into its non-empty lines.
 */
package com.netease.LDNetDiagnoUtils;

import java.util.ArrayList;
import java.util.List;

public final class InnerUtils {
  private InnerUtils() {
  }

  public static List<String> splitLines(String output) {
    List<String> lines = new ArrayList<>();
    for (String line : output.split("\n")) {
      if (!line.trim().isEmpty()) lines.add(line.trim());
    }
    return lines;
  }
}
