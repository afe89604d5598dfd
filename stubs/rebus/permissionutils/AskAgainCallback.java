// Stand-in for a runtime-permission helper library, which no registry here serves: called when
// some permissions were denied (not forever); the answer given to UserResponse decides whether
// to ask again.
package rebus.permissionutils;

public interface AskAgainCallback {
    void showRequestPermission(UserResponse response);

    interface UserResponse {
        void result(boolean askAgain);
    }
}
