// Stands in for the pay-password library cn.xdeveloper.payui (not served here): only the callback
// of its password view, which two screens implement (no code here creates the view itself).
package cn.xdeveloper.payui;

public class PayPwdView {

    public interface InputCallBack {
        void onInputFinish(String result);
    }
}
