/*
 * A dialog fragment built from argument Bundle keys: title, content and detail text with optional
 * color, sp font size and gravity, plus button labels. Setters supply click listeners, background,
 * touch-outside cancel and a side margin. Background, touch-outside and margin are read during
 * onCreateView, onActivityCreated and onStart, so they belong before show. Listeners are read at
 * click time. Any click dismisses the dialog before its listener runs, and clicks on content or
 * detail also forward to their own listeners.
 */
package cn.branonex.transfer.widget;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.branonex.transfer.R;

public class CustomDialogFragment extends DialogFragment implements View.OnClickListener {


    protected View rootView;
    protected TextView titleView, contentView, detailView;
    protected Button confirmButton, cancelButton;

    private DialogInterface.OnClickListener positiveListener, negativeListener;
    private View.OnClickListener contentClickListener, detailClickListener;

    /**
     * Total horizontal margin in dp, subtracted from the screen width in onStart.
     */
    private int widthMarginDp = 60;
    private Drawable backgroundDrawable;
    private boolean hideCancelButton = false;
    private boolean cancelOnTouchOutside = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.clcs_custom_dialog_style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_custom_layout, container, false);
        titleView = rootView.findViewById(R.id.textview_title);
        contentView = rootView.findViewById(R.id.textview_content);
        contentView.setOnClickListener(this);
        detailView = rootView.findViewById(R.id.textview_detail);
        detailView.setOnClickListener(this);
        confirmButton = rootView.findViewById(R.id.button_confirm);
        confirmButton.setOnClickListener(this);
        cancelButton = rootView.findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(this);
        // Applied only when a background was set before the view is created.
        if (backgroundDrawable != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(backgroundDrawable);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Back-key cancel is turned off on every show, whatever the caller passed earlier.
        setCancelable(false);
        Bundle args = getArguments();
        // Without arguments every view keeps its layout text and none is hidden. The title is
        // hidden only when arguments exist and the title is empty.
        if (args != null) {
            if (!TextUtils.isEmpty(args.getString("title"))) {
                // An unparseable color string makes Color.parseColor throw. That is swallowed, so
                // the layout color stays.
                try {
                    String titleColor = args.getString("titleColor");
                    if (!TextUtils.isEmpty(titleColor)) {
                        titleView.setTextColor(Color.parseColor(titleColor));
                    }
                } catch (Exception ignore) {
                }

                try {
                    // getFloat returns 0 for a missing key, so 0 means keep the layout size.
                    float fontSize = args.getFloat("titleFontSize");
                    if (fontSize != 0) {
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                    }
                } catch (Exception ignore) {

                }

                titleView.setText(args.getString("title"));
            } else {
                titleView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(args.getString("content"))) {
                try {
                    String contentColor = args.getString("contentColor");
                    if (!TextUtils.isEmpty(contentColor))
                        contentView.setTextColor(Color.parseColor(contentColor));
                } catch (Exception ignore) {
                }

                try {
                    float fontSize = args.getFloat("contentFontSize");
                    if (fontSize != 0) {
                        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                    }
                } catch (Exception ignore) {

                }
                String contentString = args.getString("content");
                try {
                    int contentGravity = args.getInt("contentGravity", 0);
                    // no gravity given: long text is only centered vertically
                    if (contentGravity == 0) {
                        // With no gravity given, a 20-character content gets CENTER_VERTICAL, and
                        // a 10-character content gets CENTER.
                        if (contentString.length() > 16) {
                            contentView.setGravity(Gravity.CENTER_VERTICAL);
                        } else {
                            contentView.setGravity(Gravity.CENTER);
                        }
                    } else {
                        contentView.setGravity(contentGravity);
                    }
                } catch (Exception ignore) {
                }

                // Content is read as HTML, so tags in it format the text.
                contentView.setText(Html.fromHtml(contentString));
            }

            if (!TextUtils.isEmpty(args.getString("detail"))) {
                detailView.setVisibility(View.VISIBLE);

                try {
                    String titleColor = args.getString("detailColor");
                    if (!TextUtils.isEmpty(titleColor))
                        detailView.setTextColor(Color.parseColor(titleColor));
                } catch (Exception ignore) {
                }

                try {
                    float fontSize = args.getFloat("detailFontSize");
                    if (fontSize != 0) {
                        detailView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                    }
                } catch (Exception ignore) {

                }

                // Unlike content, detail has no length rule; a gravity of 0 or a missing one keeps
                // the layout default.
                try {
                    int contentGravity = args.getInt("detailGravity");
                    if (contentGravity != 0) {
                        detailView.setGravity(contentGravity);
                    }
                } catch (Exception ignore) {
                }

                String detailString = args.getString("detail");
                detailView.setText(Html.fromHtml(detailString));
            }

            // Button labels change only when a non-empty text is given.
            if (!TextUtils.isEmpty(args.getString("buttonConfirmText"))) {
                confirmButton.setText(args.getString("buttonConfirmText"));
            }

            if (!TextUtils.isEmpty(args.getString("buttonCancelText"))) {
                cancelButton.setText(args.getString("buttonCancelText"));
            }

            if (hideCancelButton) {
                cancelButton.setVisibility(View.GONE);
            }

            // This only turns touch-outside cancel on; false keeps the dialog's default.
            if (cancelOnTouchOutside) {
                getDialog().setCanceledOnTouchOutside(true);
            }
        }
    }

    public void setPositiveButtonListener(DialogInterface.OnClickListener listener) {
        this.positiveListener = listener;
    }

    public void setNegativeButtonListener(DialogInterface.OnClickListener listener) {
        this.negativeListener = listener;
    }

    public void setContentOnClickListener(View.OnClickListener listener) {
        this.contentClickListener = listener;
    }

    public void setDetailOnClickListener(View.OnClickListener listener) {
        this.detailClickListener = listener;
    }

    public void setBackground(Drawable background) {
        backgroundDrawable = background;
    }

    public void setCancelOnTouchOutside(boolean cancelable) {
        cancelOnTouchOutside = cancelable;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getDialog() != null) {
            final DisplayMetrics metrics = getResources().getDisplayMetrics();
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            // Example: 1080 px width, density 3 and a 60 dp margin give a 900 px wide dialog,
            // centered.
            params.width = (int) (metrics.widthPixels - widthMarginDp * metrics.density);
            params.gravity = Gravity.CENTER;
            getDialog().getWindow().setAttributes(params);
        }
    }

    @Override
    public void onClick(View v) {
        // Runs before the id check, so clicks on the content and detail views also close the
        // dialog.
        dismissAllowingStateLoss();
        int id = v.getId();
        if (id == R.id.button_confirm) {
            dismissAllowingStateLoss();
            if (positiveListener != null) {
                positiveListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
            }
        } else if (id == R.id.button_cancel) {
            dismissAllowingStateLoss();
            if (negativeListener != null) {
                negativeListener.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
            }
        } else if (id == R.id.textview_content) {
            if (contentClickListener != null) {
                contentClickListener.onClick(contentView);
            }
        } else if (id == R.id.textview_detail) {
            if (detailClickListener != null) {
                detailClickListener.onClick(detailView);
            }
        }
    }

    /**
     * The margin is in dp and is read in onStart, so a change made while shown applies at the next
     * onStart.
     */
    public void setWidthMargin(int margin) {
        this.widthMarginDp = margin;
    }

}
