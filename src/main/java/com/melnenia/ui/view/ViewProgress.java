package com.melnenia.ui.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melnenia.ui.R;
import com.melnenia.ui.view.common.MelneNiaProgressBar;
import com.melnenia.utils.ResourseUtils;

/**
 * Сообщение с индикатором загрузки
 */
public class ViewProgress extends BaseView {

    protected TextView tvMessage;
    protected MelneNiaProgressBar pbProgress;

    public ViewProgress(Context context) {
        super(context);
    }

    public ViewProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Обновление состояния view
     * @param messageId новое сообщение для отображения
     */
    public void updateMessage(int messageId) {
        // This takes a string resource id, not text.
        tvMessage.setText(messageId);
    }

    /**
     * Обновление состояния view
     * @param message новое сообщение для отображения
     */
    public void updateMessage(String message) {
        tvMessage.setText(message);
    }

    /**
     * Инициализация view
     */
    public void init() {
        pbProgress.getIndeterminateDrawable().setColorFilter(
                ResourseUtils.getColor(context, R.color.blue),
                PorterDuff.Mode.SRC_IN);
    }
}
