package com.cytavel.nettoolkit.utils;

import com.cytavel.nettoolkit.entity.OutIp;
import com.cytavel.nettoolkit.entity.TcpConnect;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class NetToolkitUtils {
  /** "connect to host 1.2.3.4:80 ... 12ms" -> address and time of one connect line. */
  private static final Pattern CONNECT = Pattern.compile("([0-9a-fA-F.:]+):\\d+\\D*?(\\d+)ms");

  private NetToolkitUtils() {
  }

  public static OutIp parseOutIp(String json) {
    return new Gson().fromJson(json, OutIp.class);
  }

  public static List<TcpConnect> parseTcpConnects(List<String> lines) {
    List<TcpConnect> list = new ArrayList<>();
    for (String line : lines) {
      Matcher matcher = CONNECT.matcher(line);
      if (matcher.find()) {
        list.add(new TcpConnect(matcher.group(1), matcher.group(2)));
      }
    }
    return list;
  }
}
