/*
 * Callbacks the game registers through setLogoutListener to learn how a logout ended.
 */
package com.obsalio.api;

public interface LogoutListener {

    void onLogoutSuccess();

    void onLogoutError(String message);
}
