package com.valralix.basemodule.network.entitiy.responsebean;

import com.valralix.basemodule.network.entitiy.base.BaseResponse;

/**
 * 文件上传接口的返回
 */
public class UploadResponse extends BaseResponse {
}
