/*
 * Starts the app process: initializes the Utils and Aria libraries, signs the user in, stores the
 * login model and boot info in SpManager, then starts JIMSdk.
 */
package cn.obsarex.im;

import android.app.Application;

import com.arialyy.aria.core.Aria;
import com.blankj.utilcode.util.Utils;
import com.obsarex.base.utils.SpManager;
import com.obsarex.jimsdk.http.model.LoginModel;
import com.obsarex.jimsdk.jetim.JIMSdk;
import com.obsarex.standin.SignInService;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        Aria.init(this);
        LoginModel loginModel = SignInService.signIn(this);
        SpManager.getInstance().setLoginModel(loginModel);
        SpManager.getInstance().setBootInfo(SignInService.bootInfo(this));
        // Runs last because it needs the signed-in user's UID.
        JIMSdk.getInstance().init(this, getString(R.string.jim_app_id), loginModel.getUserUID());
    }
}
