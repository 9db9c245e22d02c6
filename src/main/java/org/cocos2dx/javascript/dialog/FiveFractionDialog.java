/*
 * Dialog that asks the user to rate the app. It shows a background image with rounded top corners,
 * a rate button that opens the store listing and sets the praised flag, a close button, and a
 * looping hint animation. The loop slides a hand in, lights the stars one at a time every 200 ms,
 * holds all five gold for 1 s, then starts again. It is driven by chained Animation end callbacks
 * rather than a timer. isAnimating and starIndex are the shared state, and endAnimation clears
 * isAnimating so pending callbacks stop the chain.
 */
package org.cocos2dx.javascript.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinedor.comlib.TBitmapUtility;
import com.brinedor.comlib.TCommUtil;

import org.cocos2dx.Solitaire.R;
import org.cocos2dx.javascript.EventLogUtilApp;
import org.cocos2dx.javascript.GlobalData;

/**
 * 五星好评
 */
public class FiveFractionDialog extends Dialog {
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;
    /**
     * Checked at every step; false stops the chain at its next callback.
     */
    boolean isAnimating = false;
    /**
     * Number of gold stars currently shown, from 0 to 5; it reaches 6 only to trigger the pause.
     */
    int starIndex = 0;
    private ImageView imgHand;

    private Context context;

    public FiveFractionDialog(Context context) {
        super(context, R.style.CustomDialog);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.five_fraction_dialog);

        // Cached for the touch listeners, which read colours from its resources.
        context = this.getContext();
        EventLogUtilApp.logEvent("五星好评弹出一次 ");

        ImageView color_bg = (ImageView) this.findViewById(R.id.color_bg_img);
        // The 5 dp radius is converted to pixels. If the helper fails, it returns null and the
        // view gets no bitmap.
        color_bg.setImageBitmap(createUpRoundConerImage(context, R.drawable.five_fracation_bg, TCommUtil.dip2px(context, 5)));

        final FrameLayout btnRate = (FrameLayout) findViewById(R.id.btn_rate);
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the loop before dismissing, so pending animation callbacks return early
                // instead of changing the stars.
                endAnimation();
                dismiss();
                try {
                    Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // NEW_TASK allows startActivity to be called from a context that is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                    // The flag is stored as soon as the store page opens, whether or not a rating
                    // is actually given.
                    GlobalData.setAppPraised(getContext());
                    EventLogUtilApp.logEvent("五星好评Yes被点击一次");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        btnRate.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Shows a darker colour while the finger is down or moving; any other action, such
                // as UP or CANCEL, restores the normal colour. Returning false lets the click
                // listener still receive the click.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    btnRate.setBackgroundColor(context.getResources().getColor(R.color.unselected_bg));

                } else {
                    btnRate.setBackgroundColor(context.getResources().getColor(R.color.fivefraction_dialog_ok_bg));
                }
                return false;
            }
        });
        final View btnClose = findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endAnimation();
                dismiss();
            }
        });
        btnClose.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    btnClose.setBackgroundColor(context.getResources().getColor(R.color.line_gray));

                } else {
                    btnClose.setBackgroundColor(context.getResources().getColor(R.color.fivefraction_dialog_cancel_bg));
                }
                return false;
            }
        });

        // The rating bar is the view that carries the timing animations.
        LinearLayout ratingbar = (LinearLayout) findViewById(R.id.ratingbar);

        star1 = (ImageView) findViewById(R.id.img_star1);
        star2 = (ImageView) findViewById(R.id.img_star2);
        star3 = (ImageView) findViewById(R.id.img_star3);
        star4 = (ImageView) findViewById(R.id.img_star4);
        star5 = (ImageView) findViewById(R.id.img_star5);

        imgHand = (ImageView) findViewById(R.id.img_hand);
        imgHand.setVisibility(View.INVISIBLE);

        startAnimation(ratingbar);
    }

    /**
     * Stars 1 through index turn gold and the rest gray. For example, index 3 gives gold, gold,
     * gold, gray, gray; 0 gives all gray and 5 or more gives all gold.
     */
    private void setStarsSelected(int index) {
        if (index >= 1) {
            star1.setBackgroundResource(R.drawable.star_gold);
        } else {
            star1.setBackgroundResource(R.drawable.star_gray);
        }
        if (index >= 2) {
            star2.setBackgroundResource(R.drawable.star_gold);
        } else {
            star2.setBackgroundResource(R.drawable.star_gray);
        }
        if (index >= 3) {
            star3.setBackgroundResource(R.drawable.star_gold);
        } else {
            star3.setBackgroundResource(R.drawable.star_gray);
        }
        if (index >= 4) {
            star4.setBackgroundResource(R.drawable.star_gold);
        } else {
            star4.setBackgroundResource(R.drawable.star_gray);
        }
        if (index >= 5) {
            star5.setBackgroundResource(R.drawable.star_gold);
        } else {
            star5.setBackgroundResource(R.drawable.star_gray);
        }
    }

    /**
     * Resetting to 0 means a restart always begins with gray stars and the hand sliding in.
     */
    public void startAnimation(final View view) {
        isAnimating = true;
        starIndex = 0;
        animationStar(view);
    }

    private void endAnimation() {
        isAnimating = false;
        starIndex = 0;
    }


    /**
     * A star step uses a TranslateAnimation with zero offsets, so nothing moves; it only acts as a
     * 200 ms delay whose end callback advances starIndex and calls this method again. Exceptions
     * are swallowed silently.
     */
    private void animationStar(final View view) {
        try {
            if (view == null || !isAnimating) {
                return;
            }
            // When the step for star 5 ends, starIndex becomes 6 and this branch holds the five
            // gold stars.
            if (starIndex > 5) {
                animationPause(view);

            } else {
                setStarsSelected(starIndex);
                // Step 0 shows gray stars and leaves the timing to the hand's slide-in, whose end
                // callback advances starIndex.
                if (starIndex == 0) {
                    animationHand(true, view);
                } else {
                    Animation ani = null;
                    ani = new TranslateAnimation(0, 0, 0, 0);
                    ani.setDuration(200);
                    ani.setInterpolator(new DecelerateInterpolator());
                    ani.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            starIndex++;
                            animationStar(view);


                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });

                    view.startAnimation(ani);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Another zero-offset translation, used as a 1000 ms hold; its end resets starIndex to 0,
     * which restarts the cycle.
     */
    private void animationPause(final View view) {
        if (view == null || !isAnimating) {
            return;
        }
        try {
            Animation ani = null;

            ani = new TranslateAnimation(0, 0, 0, 0);
            ani.setDuration(1000);
            ani.setInterpolator(new DecelerateInterpolator());
            ani.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    starIndex = 0;
                    animationStar(view);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            view.startAnimation(ani);
        } catch (Exception e) {

        }
    }

    /**
     * start true loads the slide-in animation and false loads slide-out, and both are forced to
     * 300 ms. Only the slide-in's end does anything, so the slide-out ends without further steps.
     */
    private void animationHand(final boolean start, final View view) {
        try {
            if (imgHand == null || !isAnimating) {
                return;
            }
            Animation ani = AnimationUtils.loadAnimation(getContext(), R.anim.hand_slide_in);
            if (!start) {
                ani = AnimationUtils.loadAnimation(getContext(), R.anim.hand_slide_out);

            }
            ani.setDuration(300);
            ani.setInterpolator(new DecelerateInterpolator());
            ani.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (start) {
                        // Starts star 1 and the hand slide-out together; the hand and the rating
                        // bar animate independently.
                        starIndex++;
                        animationStar(view);
                        animationHand(false, view);
                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            imgHand.startAnimation(ani);
        } catch (Exception e) {

        }
    }


    /**
     * Draws a path with the top corners rounded by radius, then draws the bitmap with SRC_IN so
     * only pixels inside the path remain. Example: radius 10 on a 300-wide bitmap gives a top edge
     * from x=10 to x=290. The path runs 1 px past the left and right edges so the sides show no
     * anti-aliased seam. It returns null on any Exception or Error.
     */
    private static Bitmap createUpRoundConerImage(Context context, int resourceID, float radius) {
        Bitmap output = null;
        try {
            Drawable drawable = context.getResources().getDrawable(resourceID);
            Bitmap source = TBitmapUtility.drawable2Bitmap(drawable);
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            // ARGB_8888 keeps an alpha channel, so the cut-away corners stay transparent.
            output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(output);
            Path path = new Path();
            path.moveTo(-1, 0 + radius);
            path.quadTo(-1, 0, 0 + radius, 0);
            path.lineTo(source.getWidth() - radius, 0);
            path.quadTo(source.getWidth() + 1, 0, source.getWidth() + 1, 0 + radius);
            path.lineTo(source.getWidth() + 1, source.getHeight());
            path.lineTo(-1, source.getHeight());
            path.lineTo(-1, 0 + radius);
            path.close();
            canvas.drawPath(path, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, 0, 0, paint);
        } catch (Exception | Error e) {
            output = null;
        }
        return output;
    }
}
