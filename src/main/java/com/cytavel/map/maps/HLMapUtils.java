package com.cytavel.map.maps;

/**
 * 工具类
 */
public class HLMapUtils {
}
