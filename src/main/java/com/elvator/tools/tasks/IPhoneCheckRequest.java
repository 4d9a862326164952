package com.elvator.tools.tasks;

import org.apache.http.client.methods.HttpRequestBase;

public interface IPhoneCheckRequest {
    String URL_BASE = "http://adapter.vendor.example";
    String URL_GET_TASK_DESC = URL_BASE + "/adapter/queryinfo.do";
    String URL_PUT_TASK_DESC = URL_BASE + "/adapter/uploadinfo.do";
    String URL_GET_VERSION = URL_BASE + "/adapter/queryversion.do";

    HttpRequestBase getDataRequest();
    HttpRequestBase getVersionRequest();
}
