// Stand-in for the sign-in service, which is not rebuilt: it signs in the user configured in
// res/values/settings.xml (sign_in_user) and returns that user's login model, and the server's
// start-up configuration configured there (boot_info).
package com.obsarex.standin;

import android.content.Context;

import com.google.gson.Gson;
import com.obsarex.jimsdk.http.model.LoginModel;
import com.obsarex.jimsdk.model.BootInfo;

import cn.obsarex.im.R;

public class SignInService {
    public static LoginModel signIn(Context context) {
        return new Gson().fromJson(context.getString(R.string.sign_in_user), LoginModel.class);
    }

    public static BootInfo bootInfo(Context context) {
        return new Gson().fromJson(context.getString(R.string.boot_info), BootInfo.class);
    }
}
