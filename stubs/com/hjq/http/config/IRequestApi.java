// Stand-in for EasyHttp's request interface (not served here): a request object names its path.
package com.hjq.http.config;

public interface IRequestApi {
    String getApi();
}
