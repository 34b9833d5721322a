package com.cytavel.mapbundle;

/**
 * 定位回调接口
 */
public interface OptionLocationListener extends LocationListener {


}
