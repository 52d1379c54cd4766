package com.android.address;

/**
 * 地址选择监听
 */
public interface OnAddressSelectListener {

    /**
     * @param province   省名称
     * @param city       市名称
     * @param district   区县名称
     * @param provinceId 省编码
     * @param cityId     市编码
     * @param districtId 区县编码
     */
    void onAddressSelected(String province, String city, String district, String provinceId, String cityId, String districtId);
}
