package com.garmeza.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.garmeza.parser.CssBackground;
import com.garmeza.parser.CssElement;
import com.garmeza.utils.Logs;
import com.garmeza.utils.GarmezaGlobals;
import com.garmeza.utils.Utilities;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * The ImageRender object encapsulates the generation of new composite images created from
 * the image URL and the image mask URL (if specified and available). As these URLs
 * are downloaded and called back, ImageRender will join the 2 streams together to create
 * the created image and apply the image onto the DIV associated with this image.
 */
public class ImageRender
{
    private final String TAG = "ImageRender";
    private Context ctx = null;
    private NativeRender parentNativeRender;
    private ImageView view = null;
    /**
     * Both are overwritten in the constructor. Each is true only when the matching URL is
     * non-null.
     */
    boolean bgexist = true;
    boolean maskexist = true;
    private CssBackground bg = null;
    private android.graphics.Bitmap image = null, maskImage = null;
    private CssElement css = null;
    private String imageurl = null;
    private String maskurl = null;
    Handler handler=new Handler(Looper.getMainLooper());
    // Kept as fields so the Picasso targets stay referenced while loading
    private Target imageBMTarget;
    private Target maskBMTarget;

    private void DebugLog(String msg, Object... args) {
        if (GarmezaGlobals.debugRenderLevel > 0) {
            // Formatting happens only when args are passed, so messages built by concatenation can
            // contain '%' (for example in URLs) without breaking String.format.
            String s = args.length > 0 ? String.format(msg, args) : msg;
            Logs.v(TAG, s);
        }
    }

    private void DebugLog1(String msg, Object... args) {
        if (GarmezaGlobals.debugRenderLevel > 1) {
            String s = args.length > 0 ? String.format(msg, args) : msg;
            Logs.v(TAG, s);
        }
    }

    /**
     * Downloads start immediately. The element must have a non-null background. Off the main
     * thread it also needs an ImageView, because loads are posted through that view.
     */
    public ImageRender(CssElement inputCssBg, NativeRender nativeRender) {
        imageBMTarget = new Target() {
            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                Logs.e(TAG,"Orig Bitmap failure !!!!");
                if (errorDrawable == null) {
                    Logs.e(TAG,"Orig Bitmap null !!!!");
                }
            }
            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) { }
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // This callback renders the unmasked case, and the masked one when the mask
                // bitmap is already present.
                DebugLog("onBitmapLoaded:"+css.getName()+" Image w:%d h:%d", bitmap.getWidth(), bitmap.getHeight());
                image = bitmap;
                coinSpriteBitMapRendering();
                if(maskexist==true)
                    startBitMapRendering();
            }
        };
        maskBMTarget = new Target() {
            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                Logs.e(TAG,"Mask Bitmap failure !!!!");
            }
            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
            @Override
            public void onBitmapLoaded(Bitmap loadedMask, Picasso.LoadedFrom from) {
                DebugLog("onBitmapLoaded(maskImage): w:%d h:%d", loadedMask.getWidth(), loadedMask.getHeight());
                maskImage = loadedMask;
                startBitMapRendering();
            }
        };

        parentNativeRender = nativeRender;
        ctx = parentNativeRender.getNativeRenderManager().getContext();
        this.image    = null;
        this.maskImage = null;

        css = inputCssBg;
        view = css.getImageView();

        bg = css.getBackground();


        imageurl = bg.getImageUrl();
        maskurl = bg.getMaskUrl();

        bgexist = bg.getImageUrl()!=null;
        maskexist = bg.getMaskUrl()!=null;


        if (bgexist) {
            DebugLog("Downloading " + css.getName() + "  Image from " + imageurl);
            // Picasso's into(Target) is called on the main thread. From other threads the load is
            // posted to the view's message queue.
            if(Looper.getMainLooper().equals(Looper.myLooper())) {
                DebugLog("ImageRender() called on ui thread: ");
                Picasso.with(ctx).load(imageurl).into(imageBMTarget);
            } else {
                DebugLog("ImageRender() called from non ui thread: %s", Utilities.getThreadSignature());
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        Picasso.with(ctx).load(imageurl).into(imageBMTarget);
                    }
                });

            }
        }

        if (maskexist) {
            DebugLog("Downloading "+css.getName()+ " Mask Image from "+maskurl);
            if (Looper.getMainLooper().equals(Looper.myLooper())) {
                Picasso.with(ctx).load(maskurl).into(maskBMTarget);
            } else {
                DebugLog("ImageRender called from non ui thread: %s", Utilities.getThreadSignature());
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        Picasso.with(ctx).load(maskurl).into(maskBMTarget);
                    }
                });
            }
        }

        // Registers this object on the background, where OpacityRendering looks it up when it is
        // constructed.
        bg.setImageRender(this);
    }

    /**
     * Opacity and setImageBitmap run inside a post to the main looper, so they execute on the UI
     * thread. The result is also stored on the CSS element, and shown in its image view if it has one.
     */
    private void render(final Bitmap bm) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap result = drawImageOpacity(bm);
                if (view != null)
                    view.setImageBitmap(result);
                css.setRenderedBitmap(result);
                if (result == null)
                    Logs.e(TAG, "Couldnt Render Image not loaded ?? ");
            }
        });
    }

    /**
     * Renders the background image, masked if a mask image exists, once the needed images are loaded.
     */
    private void startBitMapRendering()
    {
        // Does nothing until the bitmaps it needs are loaded. Each call recomposes from this.image
        // and this.maskImage.
        Bitmap maskedBitmap;
        if(maskexist==false && bgexist==true && this.image!=null)
        {
            if(bg.hasBackgroundPositionOffset()) {
                Bitmap slicedBitmap = slice(this.image);
                render(slicedBitmap);
                DebugLog("sliced bg rended ");
            } else {
                render(this.image);
                DebugLog("bg image Rendered  ");
            }
            return;
        } else if (maskexist==true && bgexist==true && this.image!=null && this.maskImage!=null) {
            DebugLog("ImageRender[%s]: start: bg image will be rendered WITH mask",imageurl);
            maskedBitmap = applyMaskImage();
            if(bg.hasBackgroundPositionOffset()) {
                Bitmap slicedBitmap = slice(maskedBitmap);
                render(slicedBitmap);
                DebugLog("masked Rendered slicedBitmap ");
            } else {
                render(maskedBitmap);
                DebugLog("masked bg image Rendered  ");
            }
        }
    }

    private void coinSpriteBitMapRendering()
    {
        if (maskexist==false && bgexist==true && this.image!=null)
        {
            DebugLog("coinSpriteBitMapRendering: bg image will be rendered without mask");
            if(bg.hasBackgroundPositionOffset()) {
                Bitmap slicedBitmap = slice(this.image);
                render(slicedBitmap);
                DebugLog("coinSpriteBitMapRendering:bg Rendered slicedBitmap ");
            } else {
                render(this.image);
                DebugLog("coinSpriteBitMapRendering:bg wholeimage Rendered  ");
            }
            // Only the unmasked path started from the background callback starts the window
            // animation.
            parentNativeRender.getNativeRenderManager().getLootiseWindowManager().startAnimation();
        }
    }

    /**
     * Applies the mask image to the background image and returns the masked bitmap.
     *
     */
    private Bitmap applyMaskImage() {
        DebugLog1("ImageRender: merge");

        // Final bitmap should be mutable so that the mask can be applied
        Bitmap mutableBitmap = image;
        // An immutable image is copied, leaving this.image untouched. A mutable one is drawn on
        // directly, so the mask changes this.image itself.
        if(image.isMutable() == false) {
            // convert the final bitmap to a mutable version
            mutableBitmap = image.copy(Bitmap.Config.ARGB_8888, true);
        }
        mutableBitmap.setHasAlpha(true);

        Bitmap preparedMaskImage = maskImage;

        DebugLog1("ImageRender: css:%dx%d image: %dx%d maskImage: %dx%d",
                css.getWidth(), css.getHeight(),
                mutableBitmap.getWidth(), mutableBitmap.getHeight(),
                preparedMaskImage.getWidth(), preparedMaskImage.getHeight());

        // Scaling is skipped when there is a position offset, because slice reads its window in
        // the source image's pixel coordinates.
        if(bg.hasBackgroundPositionOffset() == false) {
            // Scale down the image if necessary to match the size of the parent CSS element
            if (mutableBitmap.getWidth() > css.getWidth() || mutableBitmap.getHeight() > css.getHeight()) {
                mutableBitmap = Bitmap.createScaledBitmap(mutableBitmap, css.getWidth(), css.getHeight(), false);
            }

            if (preparedMaskImage.getWidth() > css.getWidth() || preparedMaskImage.getHeight() > css.getHeight()) {
                preparedMaskImage = Bitmap.createScaledBitmap(preparedMaskImage, css.getWidth(), css.getHeight(), false);
            }
        }

		//create canvas
		Canvas canvas = new Canvas(mutableBitmap);

		Paint paint = new Paint();

		//set the paint mode to DST_IN
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        if (bg.getImageOpacity() != 1.0f) {
            // The paint alpha scales the mask, so the image opacity reaches the result through the
            // mask. For example, 0.5 gives round(127.5) = 128.
            paint.setAlpha(Math.round(255 * bg.getImageOpacity()));
        }

		// Draw mask bitmap on the background bitmap
		canvas.drawBitmap(preparedMaskImage, 0, 0, paint);
	
		DebugLog("applyMaskImage: Successful masking");
		
        return mutableBitmap;
    }

    /**
     * Copies a window the size of the parent, starting at the background position. For example,
     * position (64, 0) with a 32x32 parent copies source rect (64,0)-(96,32) into a new 32x32
     * bitmap.
     */
    private Bitmap slice(Bitmap bmSource) {
        int xStartBG = bg.getBackgroundPositionX();
        int yStartBG = bg.getBackgroundPositionY();
        int frameWidth = bg.getParentWidth();
        int frameHeight = bg.getParentHeight();
        DebugLog("slice: width:%d height:%d", frameWidth, frameHeight);
        android.graphics.Bitmap bmTarget = android.graphics.Bitmap.createBitmap(frameWidth, frameHeight, android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas c = new android.graphics.Canvas(bmTarget);
        android.graphics.Rect src = new android.graphics.Rect(xStartBG, yStartBG, xStartBG + frameWidth, yStartBG + frameHeight);
        android.graphics.Rect dst = new android.graphics.Rect(0, 0, frameWidth, frameHeight);
        c.drawBitmap(bmSource, src, dst, null);

        return bmTarget;
    }

    /**
     * The update methods store the new value and re-render. Before the needed images are loaded,
     * only the value is stored.
     */
    public void updateBackgroundOffset(int xStartBG, int yStartBG) {
        bg.setBackgroundPositionX(xStartBG);
        bg.setBackgroundPositionY(yStartBG);
        startBitMapRendering();
    }

    public void updateBackgroundOffsetX(int xStartBG) {
        bg.setBackgroundPositionX(xStartBG);
        startBitMapRendering();
    }
    public void updateBackgroundOffsetY(int yStartBG) {
        bg.setBackgroundPositionY(yStartBG);
        startBitMapRendering();
    }
    public void updateBackgroundOpacity(float opacity) {
        bg.setImageOpacity(opacity);
        startBitMapRendering();
    }

    /**
     * Storing a bitmap does not render it. It is used on the next startBitMapRendering.
     */
    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setMaskImage(Bitmap maskImage) {
        this.maskImage = maskImage;
    }

    /**
     * Returns true once every required image (background and mask) has been loaded.
     */
    public boolean queryImagesLoaded() {
        // An image with no URL counts as loaded. A failed download leaves its field null, so this
        // keeps returning false.
        if (bgexist && this.image == null) {
            DebugLog(" queryImagesLoaded: waiting for bg image: %s", imageurl);
            return false;
        } else if (maskexist && this.maskImage == null) {
            DebugLog(" queryImagesLoaded: waiting for mask image: %s", maskurl);
            return false;
        } else {
            return true;
        }
    }

    /**
     *
     * @param src source bitmap
     * @return
     * If there is no mask image, returns a new bitmap with the background image opacity applied to src.
     * Otherwise returns src unchanged.
     *
     */
    private Bitmap drawImageOpacity(Bitmap src) {
        int width    = src.getWidth();
        int height   = src.getHeight();
        Bitmap dest = src;

        // With a mask present, opacity was already applied in applyMaskImage, so src is returned
        // as it is. Without one, src is drawn onto a new transparent bitmap at alpha round(255 *
        // opacity).
        if (this.maskImage==null)
        {
            DebugLog1(" drawImageOpacity: %f", bg.getImageOpacity());
            dest = android.graphics.Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            android.graphics.Canvas canvas = new android.graphics.Canvas(dest);
            android.graphics.Paint paint = new android.graphics.Paint();
            canvas.drawARGB(0, 0, 0, 0);

            paint.setAlpha(Math.round(255 * bg.getImageOpacity()));
            canvas.drawBitmap(src, 0, 0, paint);
            DebugLog("drawImageOpacity : returning masked bg image");
        }else {
            DebugLog("drawImageOpacity : returning non-masked bg image");
		}
        return dest;
    }


    /**
     * This function loads a bitmap resource and resizes it to the given width and height.
     * @param ctx - Anroid context
     * @param resId- bitmap resource identifier
     * @param iconWidth -  width that has to be scaled
     * @param iconHeight- height that has to be scaled
     * @return
     * returns resized bitmap image
     */
    public android.graphics.Bitmap resizeImage(Context ctx, int resId, int iconWidth, int iconHeight) {

        // The bitmap is stretched to exactly iconWidth x iconHeight, with each axis scaled
        // separately. For example, 100x50 resized to 50x50 uses scales 0.5 and 1.0.
        android.graphics.Bitmap bm = android.graphics.BitmapFactory.decodeResource(ctx.getResources(), resId);

        int width = bm.getWidth();
        int height = bm.getHeight();
        // calculate the scale
        float scaleWidth = ((float) iconWidth) / width;
        float scaleHeight = ((float) iconHeight) / height;
        // create a matrix for the manipulation
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        // resize the bit map
        matrix.postScale(scaleWidth, scaleHeight);
        // resize the bit map and return newly sized bitmap
        bm = android.graphics.Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
                true);

        return bm;

    }
}
