/*
 * Shows a full-screen, transparent exit dialog whose content slides in from the bottom when shown
 * and slides out before it closes. Its buttons open a store link, the store rating page for this
 * app, or an email chooser, and each one reports its label to an optional listener first. Closing
 * through dismiss() finishes the owning Activity once the out animation ends. Tapping the parent
 * area closes only the dialog. The isRunningAnimation flag stops repeated dismiss() calls from
 * starting overlapping animations.
 */
package hit.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import hit.lib.R;
import hit.widgets.HITAppLib;

public class HitExitDialog extends Dialog {
    /**
     * True from the start of dismiss()'s out animation until it ends.
     */
    private boolean isRunningAnimation = false;
    private View more;
    private View rate;
    private View feedback;
    private Activity activity;
    private SelectedEventListener listener;
    /**
     * Root area of the inflated layout; null until onCreate runs.
     */
    private View parent;
    final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int i = v.getId();
            // Each button passes its label to the listener before acting, so the listener sees the
            // choice even if launching the activity fails.
            if (i == R.id.more) {
                if (listener != null) {
                    listener.onSelectedEvent("View more");
                }
                doMore();

            } else if (i == R.id.feedback) {
                if (listener != null) {
                    listener.onSelectedEvent("Feedback");
                }
                doFeedback();

            } else if (i == R.id.rate) {
                if (listener != null) {
                    listener.onSelectedEvent("View rate");
                }
                doRate();
            } else if (i == R.id.parent) {
                // Plays the out animation and then calls iDismiss(false), which goes straight to
                // Dialog.dismiss, so the Activity stays open.
                if (parent != null) {
                    Animation animation = AnimationUtils.loadAnimation(activity, R.anim.out_to_bottom);
                    animation.setAnimationListener(new SimpleAnimationListener() {

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            iDismiss(false);
                        }
                    });
                    parent.startAnimation(animation);
                }

            }
        }
    };

    protected HitExitDialog(Activity context, boolean cancelable,
                            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    protected HitExitDialog(Activity context, int theme) {
        super(context, theme);
        init(context);
    }

    protected HitExitDialog(Activity context) {
        super(context);
        init(context);
    }

    /**
     * Stores the Activity used for loading animations, starting intents and finishing on dismiss.
     */
    protected void init(Activity context) {
        activity = context;
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        super.show();
        // Dialog.show runs onCreate on the first show, so parent is normally set by now; the check
        // covers a missing view.
        if (parent != null) {
            parent.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.in_from_bottom));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Inflating with a null root drops the layout's root params, so the window size is set
        // explicitly after setContentView.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_exit, null, false);

        parent = ViewUtil.findView(view, R.id.parent);
        more = ViewUtil.findView(view, R.id.more);
        rate = ViewUtil.findView(view, R.id.rate);
        feedback = ViewUtil.findView(view, R.id.feedback);
        more.setOnClickListener(clickListener);
        rate.setOnClickListener(clickListener);
        feedback.setOnClickListener(clickListener);
        parent.setOnClickListener(clickListener);
        setContentView(view);

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        isRunningAnimation = false;
    }

    @Override
    public void dismiss() {
        // Does nothing if the dialog is not showing, has no parent view, or is already animating
        // out, so calling dismiss() before onCreate leaves the dialog open.
        if (isShowing() && parent != null && !isRunningAnimation) {

            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.out_to_bottom);
            animation.setAnimationListener(new SimpleAnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    iDismiss(true);
                    isRunningAnimation = false;
                }
            });
            parent.startAnimation(animation);
            // Set right after the animation starts, so a second dismiss() call is ignored until
            // onAnimationEnd clears the flag.
            isRunningAnimation = true;
        }
    }

    private void iDismiss(boolean isDismissActivity) {
        // Calls the base dismiss directly, avoiding this class's override, which would otherwise
        // start the out animation again.
        super.dismiss();
        if (isDismissActivity)
            activity.finish();
    }

    private void doMore() {
        try {
            // The URL comes from ABARate; if no installed app can open it, a toast is shown
            // instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ABARate
                    .getInstance().getUrl(activity))));
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(activity, "Couldn't launch the market", Toast.LENGTH_LONG).show();
        }

    }

    private void doRate() {
        try {
            String packageName = null;
            Context context = activity.getApplicationContext();
            if (context instanceof HITAppLib) {
                packageName = HITAppLib.class.cast(context).getApplicationID();
            } else {
                packageName = context.getPackageName();
            }
            DebugLog.i("package name: %s", packageName);
            String url2 = "https://play.google.com/store/apps/details?id=%s";
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(url2, packageName))));
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(activity, "Couldn't launch the market", Toast.LENGTH_LONG).show();
        }

    }

    private void doFeedback() {
        try {
            String appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
            String email = ABARate.getInstance().getEmail();
            final Intent i = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type narrows the chooser to apps that handle email messages.
            i.setType("message/rfc822");
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{
                    email
            });
            i.putExtra(Intent.EXTRA_SUBJECT, "Feedback for " + appName);
            i.putExtra(Intent.EXTRA_TEXT, "");
            activity.startActivity(Intent.createChooser(i, "Send mail..."));
            // The thanks toast appears as soon as the chooser opens, whether or not mail is sent.
            Toast.makeText(activity, "Thanks for your feedback ^^", Toast.LENGTH_SHORT).show();
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(activity, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }

    }

    public void setListener(SelectedEventListener listener) {
        this.listener = listener;
    }

    public static HitExitDialog newInstance(Activity context) {
        return new HitExitDialog(context);
    }

    /**
     * Receives the label of the button the user tapped: "View more", "Feedback" or "View rate".
     */
    public interface SelectedEventListener {
        public void onSelectedEvent(String text);
    }
}
