package com.bravorio.mobilesp.crossapp.bean.result;

import com.bravorio.mobilesp.crossapp.bean.SP_Bean;

/**
 * Result Bean 标记接口
 */
public interface SP_Result_Bean extends SP_Bean {
}
