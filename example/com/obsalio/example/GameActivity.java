/*
 * Connects the game's activity to the SDK singleton. onCreate registers a logout listener and then
 * starts init, and login runs only from the init callback. The login callback prints the account
 * it gets and then sets the game server id. A back press goes to the SDK's exit flow, which closes
 * the activity only on code 2000. Resume, pause and destroy are passed on so the SDK follows the
 * activity's lifecycle.
 */
package com.obsalio.example;

import android.app.Activity;
import android.os.Bundle;

import com.obsalio.api.CallbackListener;
import com.obsalio.api.InitListener;
import com.obsalio.api.LoginResult;
import com.obsalio.api.LogoutListener;
import com.obsalio.api.SDK7477;

/**
 * A game, as an integrator writes it: the SDK started in onCreate, the player logged in once it
 * is ready, the lifecycle forwarded, and back asking the SDK's exit screen.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is registered before init, so it is in place for any logout the SDK reports
        // from then on.
        SDK7477.getInstance().setLogoutListener(new LogoutListener() {
            @Override
            public void onLogoutSuccess() {
                System.out.println("game: onLogoutSuccess");
            }

            @Override
            public void onLogoutError(String message) {
                System.out.println("game: onLogoutError " + message);
            }
        });
        SDK7477.getInstance().init(this, "1001", "example-app-key", "example-tg-key", "android",
                "example", 1, "example", "1", new InitListener() {
                    @Override
                    public void onInitComplete() {
                        System.out.println("game: onInitComplete");
                        // InitListener is told once every init step has reported, even on error,
                        // so login also runs after a failed init.
                        login();
                    }
                });
    }

    private void login() {
        SDK7477.getInstance().login(this, new CallbackListener<LoginResult>() {
            @Override
            public void callback(int code, LoginResult result) {
                System.out.println("game: login " + code + " uid=" + result.getUid()
                        + " userName=" + result.getUserName() + " token=" + result.getToken());
                // The server id is set only inside the login callback, after a login result has
                // arrived.
                SDK7477.getInstance().setGameServerID("1");
            }
        });
    }

    @Override
    public void onBackPressed() {
        SDK7477.getInstance().exitApp(this, new CallbackListener<String>() {
            @Override
            public void callback(int code, String result) {
                System.out.println("game: exitApp " + code + " " + result);
                // 2000 is CallbackListener's success code. Any other code, such as 2002 cancel,
                // leaves the game running.
                if (code == 2000) {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDK7477.getInstance().resume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDK7477.getInstance().pause(this);
    }

    @Override
    protected void onDestroy() {
        // The SDK is told before super.onDestroy runs.
        SDK7477.getInstance().destroy(this);
        super.onDestroy();
    }
}
