package com.lantevik.smartapp.util;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Zero-width, full-height invisible popup. When the soft keyboard opens, its visible display frame
 * shrinks, and that shrink is reported as the keyboard height.
 */
public class KeyboardHeightPopup
        extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {

    public final Activity activity;
    public final View anchorView;

    public HeightListener heightListener;

    public int maxHeight;

    public KeyboardHeightPopup(Activity activity) {
        super(activity);
        this.activity = activity;

        anchorView = new View(activity);
        setContentView(anchorView);

        anchorView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        setBackgroundDrawable(new ColorDrawable(0));

        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);

        // Lets this popup's window be laid out together with the input method, so keyboard show
        // and hide trigger onGlobalLayout.
        setInputMethodMode(INPUT_METHOD_NEEDED);
    }

    public KeyboardHeightPopup init() {
        // Skips showing when already visible, so repeat calls on a shown popup do nothing.
        if (!isShowing()) {
            final View decorView = activity.getWindow().getDecorView();
            // Showing needs the decor view's window token, so the show is deferred until the
            // view's message queue runs.
            decorView.post(new Runnable(){
                @Override
                public void run() {
                    showAtLocation(decorView, Gravity.NO_GRAVITY, 0, 0);
                }
            });
        }
        return this;
    }

    @Override
    public void onGlobalLayout() {
        // Rect 생성자는 각 좌표를 0으로 설정 합니다.
        // 즉, Rect는 좌측 상단의 좌표가 (0, 0)이고 우측 하단의 좌표가 (0, 0) 입니다.
        Rect r = new Rect();

        anchorView.getWindowVisibleDisplayFrame(r);
        // r에 화면에 보이는 영역 입력

        int bottom = r.bottom;
        // bottom을 보이는 영역의 하단 좌표로 설정 합니다.

        if (bottom > maxHeight) {
            // 보이는 영역의 하단이 maxHeight보다 클 경우 (키보드가 내려간 상태) 최대값을 갱신합니다.
            maxHeight = bottom;
        }

        // Example: maxHeight 1920 and bottom 1100 give 820. If the first layout already has the
        // keyboard open, the result stays 0 until a taller frame is seen.
        int keyboardHeight = maxHeight - bottom;
        // keyboardHeight을 maxHeight에서 보이는 영역의 하단 좌표를 뺀만큼의 값으로 설정 합니다.
        // 키보드가 올라와 하단 좌표가 작아지면 keyboardHeight은 양의 값을 가지게 되죠.

        if (heightListener != null) {
            // Called on every global layout pass, even when the height has not changed.
            heightListener.onHeightChanged(keyboardHeight);
        }
    }

    public KeyboardHeightPopup setHeightListener(HeightListener heightListener) {
        this.heightListener = heightListener;
        return this;
    }

    public interface HeightListener {
        void onHeightChanged(int height);
    }
}
