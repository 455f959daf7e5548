/*
 * A SurfaceView that sizes itself around a video's dimensions, the screen's orientation and a
 * display mode. setVideoSize asks calculateSize for a target size, writes it into the layout
 * params and fixes the surface buffer to the video's own resolution. computeSizeLimits separately
 * works out minimum and maximum sizes and stores them for the getters. Both paths depend on
 * getAspectRatio, whose ratio flips between width/height and height/width with screen orientation.
 * Every formula below therefore reads the ratio in the sense chosen by the current orientation.
 */
package com.dravaro.vp.xvideoplayerpro;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

public class Ten_ResizeSurfaceView extends SurfaceView {

    private boolean locked=false;

    /**
     * All size fields start at -1, so the min and max getters return -1 until computeSizeLimits
     * has run.
     */
    private int maxWidth=-1, maxHeight=-1, minWidth=-1, minHeight=-1, height=-1, width=-1;
    private int zoomPercentage=-1;

    public Ten_ResizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * A 1920x1080 video gives 1920/1080 ≈ 1.778 on a portrait screen and 1080/1920 = 0.5625 on a
     * landscape one. Either way, multiplying the screen's short side by the ratio gives the
     * video's extent along the long side.
     */
    private float getAspectRatio(int videoWidth,int videoHeight) {

        float videoAspectRatio = 0;
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();

        if (metrics.widthPixels < metrics.heightPixels) {
            videoAspectRatio = (float) videoWidth / videoHeight;
        } else {
            videoAspectRatio = (float) videoHeight / videoWidth;
        }

        return videoAspectRatio;

    }

    /**
     * mediaWidth and mediaHeight describe the area to fit into, while the video sizes set the
     * shape. The 100% mode is computed as Fit Screen and then shrunk in a final step. With a zero
     * or negative video dimension, newSize is returned exactly as constructed.
     */
    private SurfaceSize calculateSize(float mediaWidth, float mediaHeight, int videoWidth, int videoHeight, String mode, boolean force) {

        SurfaceSize newSize = new SurfaceSize();
        String targetMode = mode;
        if (mode == "100%") {
            mode = "Fit Screen";
            targetMode = "100%";
        }

        if (videoWidth > 0 && videoHeight > 0) {

            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            // Multiplying by zero makes padding 0 whatever the density, so each "screenHeight -
            // padding" below equals screenHeight.
            int padding = (int)(0 * getContext().getResources().getDisplayMetrics().density);

            float videoAspectRatio = getAspectRatio(videoWidth,videoHeight);

            // when mode is stretch
            if (mode == "Stretch") {

                newSize.height = screenHeight;
                newSize.width = screenWidth;

                if (force) {

                    if (videoWidth > videoHeight) {
                        newSize.width = (int) (screenHeight / videoAspectRatio);
                    } else {
                        newSize.height = (int) (screenWidth * videoAspectRatio);
                    }

                }

            } else {
                // Portrait screen, landscape video, Fit Screen: media 1080x1920 and video
                // 1920x1080 give a ratio of 1.778. 1080/1.778 = 607.5 is not above 1920, so the
                // size becomes 1080 wide by 607 high.
                if (screenWidth < screenHeight) {

                    if (videoWidth > videoHeight) {
                        if (mode == "Fit Screen") {
                            if ((mediaWidth / videoAspectRatio) > mediaHeight) {
                                newSize.height = (int) mediaHeight;
                                newSize.width = (int) (mediaHeight * videoAspectRatio);
                            } else {
                                newSize.height = (int) (mediaWidth / videoAspectRatio);
                                newSize.width = (int) mediaWidth;
                            }
                        } else {
                            newSize.height = screenHeight;
                            newSize.width = (int) (screenHeight * videoAspectRatio);
                        }

                    } else {
                        if (videoWidth > videoHeight) {

                        } else {
                            if (mode == "Fit Screen") {
                                if ((mediaHeight * videoAspectRatio) > mediaWidth) {
                                    newSize.height = (int) (mediaWidth / videoAspectRatio);
                                    newSize.width = (int) mediaWidth;
                                } else {
                                    newSize.height = (int) mediaHeight;
                                    newSize.width = (int) (mediaHeight * videoAspectRatio);
                                }
                            } else {
                                newSize.height = screenHeight;
                                newSize.width = (int) (screenHeight * videoAspectRatio);
                            }
                        }
                    }

                } else if (screenWidth > screenHeight) {
                    // Landscape screen 2340x1080 and video 1920x1080: the ratio is 0.5625 and
                    // calculatedHeight is 1316. Fit Screen finds 1316.25 above 1080, so the height
                    // becomes 1080 and the width 1080/0.5625 = 1920.
                    if (videoWidth > videoHeight) {
                        int calculatedHeight = (int) (screenWidth * videoAspectRatio);
                        int diff = (screenHeight - calculatedHeight);
                        if (mode == "Fit Screen") {
                            if ((screenWidth * videoAspectRatio) <= videoHeight) {
                                newSize.height = screenHeight - padding;
                                newSize.width = (int) (newSize.height / videoAspectRatio);
                            } else {

                                if (calculatedHeight < screenHeight) {
                                    newSize.height = calculatedHeight;
                                    newSize.width = screenWidth;
                                } else {
                                    newSize.height = screenHeight - padding;
                                    newSize.width = (int) (newSize.height / videoAspectRatio);
                                }
                            }

                        } else {
                            // Adds 1.5 times the absolute gap to the fitted height. In the
                            // 2340x1080 example, 1316 + 236*1.5 = 1670, and the width becomes
                            // 1670/0.5625 ≈ 2968, which overfills the screen in both directions.
                            newSize.height = (int) (calculatedHeight + diff * (diff < 0 ? -1 : 1) * 1.5);
                            newSize.width = (int) (newSize.height / videoAspectRatio);
                        }

                    } else {
                        if (videoWidth < videoHeight) {
                            if (mode == "Fit Screen") {
                                newSize.height = screenHeight - padding;
                                newSize.width = (int) (newSize.height / videoAspectRatio);
                            } else {
                                newSize.height = (int) (screenWidth * videoAspectRatio);
                                newSize.width = screenWidth;
                                // Returning here skips the 100% adjustment below for a portrait
                                // video on a landscape screen outside Fit Screen mode.
                                return newSize;
                            }
                        } else {
                            // A square video on a landscape screen becomes a square as tall as the
                            // screen.
                            newSize.height = screenHeight - padding;
                            newSize.width = screenHeight - padding;
                        }

                    }
                }

            }

            // The 100% step rescales the fitted size. On a landscape screen it halves the larger
            // side and rederives the other from the ratio. On a portrait screen it sets that side
            // to two thirds of the media area's width or height.
            if (targetMode == "100%") {

                if (videoWidth > videoHeight) {

                    if (screenWidth > screenHeight) {
                        newSize.width  = newSize.width / 2;
                        newSize.height = (int) (newSize.width * videoAspectRatio);
                    } else {
                        newSize.width = (int) ((mediaWidth / 1.5) );
                        newSize.height = (int) (newSize.width / videoAspectRatio);
                    }

                } else {

                    if (screenWidth > screenHeight) {
                        newSize.height  = newSize.height / 2;
                        newSize.width = (int) (newSize.height / videoAspectRatio);
                    } else {
                        newSize.height = (int) ((mediaHeight / 1.5) );
                        newSize.width = (int) (newSize.height * videoAspectRatio);
                    }

                }

            }

        }

        return newSize;

    }


    public void setVideoSize(float mediaWidth, float mediaHeight, int videoWidth, int videoHeight, String mode) {

        // force is passed as false, so the Stretch branch fills the whole screen without reshaping
        // to the video's proportions.
        SurfaceSize surfaceSize = calculateSize( mediaWidth,  mediaHeight,  videoWidth,  videoHeight,  mode,  false);
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        // The computed size is cached in the view's own fields as well as applied to the layout
        // params, so later code can read the last applied size.
        this.height = lp.height = surfaceSize.height;
        this.width = lp.width = surfaceSize.width;
        this.setLayoutParams(lp);
        // The surface buffer stays at the video's native resolution, and the display scales it
        // into the view's layout size.
        getHolder().setFixedSize(videoWidth,videoHeight);
        this.setVisibility(View.VISIBLE);

    }


    /**
     * For a 1920x1080 video on a 2340x1080 landscape screen: maxWidth 7020 (three screen widths)
     * and minWidth 640 (a third of the video width). Times the 0.5625 ratio, these give minHeight
     * 360 and maxHeight 3948.
     */
    public void computeSizeLimits(int videoWidth,int videoHeight) {

        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        float videoAspectRatio = getAspectRatio(videoWidth,videoHeight);

        if (videoWidth > videoHeight) {

            if (screenWidth > screenHeight) {

                this.maxWidth = screenWidth * 3;
                this.minWidth = (videoWidth / 3);

                this.minHeight = (int)(minWidth * videoAspectRatio);
                this.maxHeight = (int)(maxWidth * videoAspectRatio);


            } else {

                // On a portrait screen the bound is four screen heights rather than three widths,
                // and the widths come from the heights times the ratio, which here is
                // width/height.
                this.maxHeight = screenHeight * 4;
                this.minHeight = (videoHeight / 3);

                this.minWidth = (int)(minHeight * videoAspectRatio);
                this.maxWidth = (int)(maxHeight * videoAspectRatio);

            }

        } else {

            // Portrait video branches divide by the ratio instead. For 1080x1920 on a 1080x2340
            // screen, maxWidth 3240 and minWidth 360 become maxHeight 5760 and minHeight 640.
            if (screenWidth <= screenHeight) {

                this.maxWidth = screenWidth * 3;
                this.minWidth = (videoWidth / 3);

                this.minHeight = (int)(minWidth / videoAspectRatio);
                this.maxHeight = (int)(maxWidth / videoAspectRatio);


            } else {

                this.maxHeight = screenHeight * 4;
                this.minHeight = (videoHeight / 3);

                this.minWidth = (int)(minHeight / videoAspectRatio);
                this.maxWidth = (int)(maxHeight / videoAspectRatio);

            }

        }

    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public int getZoomPercentage() {
        return zoomPercentage;
    }
}
