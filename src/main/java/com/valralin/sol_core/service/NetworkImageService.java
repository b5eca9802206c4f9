/*
 * Loads a remote image into an ImageView with Picasso; the nested Builder collects the options,
 * and its build() starts the load at once. By default the image is taken only from Picasso's
 * caches at first, and if that fails the same request is repeated once with normal network and
 * cache handling. With network-only set, the memory cache is neither read nor written and the HTTP
 * cache is not read, and no retry happens. Each instance performs one load and keeps nothing for
 * later calls.
 */
package com.valralin.sol_core.service;

import android.content.Context;
import android.widget.ImageView;

import com.valralin.sol_core.util.LogUtil;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

public class NetworkImageService {
    private static final String TAG = LogUtil.makeLogTag(NetworkImageService.class);

    public NetworkImageService(Context context,
                                ImageView imageView,
                                String imageUrl,
                                Transformation transformation,
                                int holderRscId,
                                boolean isFit,
                                boolean isCenterCrop,
                                boolean isNetworkOnly,
                                int widthResId, int heightResId,
                                int width, int height) {
        // isNetworkOnly is split into two flags. false gives isOffline = true and isNoCache =
        // false, so the first try uses only the caches. true gives isOffline = false and isNoCache
        // = true, which bypasses the caches and allows no retry.
        initPicasso(context, imageView, imageUrl, transformation,
                holderRscId, isFit, isCenterCrop, !isNetworkOnly, isNetworkOnly,
                widthResId, heightResId, width, height);
    }
    public void initPicasso(final Context context,
                            final ImageView mImageView,
                            final String imageUrl,
                            Transformation transformation,
                            final int holderRscId,
                            boolean isFit,
                            boolean isCenterCrop,
                            final boolean isOffline,
                            boolean isNoCache,
                            final int widthResId,final int heightResId,
                            final int width, final int height){
        try {
            final RequestCreator rc = Picasso.with(context).load(imageUrl);
            // isNoCache takes priority over isOffline. The constructor never sets both, and the
            // retry passes false for both, which leaves Picasso's default policies.
            if (isNoCache) {
                rc.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
                rc.networkPolicy(NetworkPolicy.NO_CACHE);
            } else if (isOffline) {
                rc.networkPolicy(NetworkPolicy.OFFLINE);
            }

            // Zero in holderRscId, widthResId/heightResId or width/height means "not set", which
            // is also the Builder's default.
            if (holderRscId != 0) {
                rc.placeholder(holderRscId);
            }

            if (transformation != null) {
                rc.transform(transformation);
            }

            if (isFit){
                rc.fit();
            }

            if (isCenterCrop) {
                rc.centerCrop();
            }

            // Both IDs must be non-zero, and their dimensions are converted to pixels. If an
            // explicit width and height are also given, the resize below runs later and sets the
            // final target size.
            if (widthResId != 0 && heightResId != 0) {
                rc.resize( context.getResources().getDimensionPixelSize(widthResId),
                        context.getResources().getDimensionPixelSize(heightResId));
            }

            if (width != 0 && height != 0) {
                rc.resize(width, height);
            }

            rc.into(mImageView, new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {
                    // 오프라인(캐시) 로드 실패 시 네트워크에서 다시 로드
                    if (!isOffline)
                        return;
                    // The retry passes isOffline = false, so its own onError returns at once. At
                    // most one network attempt follows a failed cache-only load.
                    initPicasso(context, mImageView, imageUrl, transformation,
                            holderRscId,
                            isFit, isCenterCrop, false, false,
                            widthResId, heightResId, width, height);
                }
            });
        } catch (Exception ex) {
            // An exception thrown while building or starting the request, for example when Picasso
            // rejects a combination of options, is only logged, and no retry happens.
            LogUtil.LOGE(TAG, "Exception : ", ex);
        }
    }

    /**
     * Collects the options for one image load. Only the URL is checked, so the caller must supply
     * the context and the ImageView.
     */
    public static final class Builder {
        private Context context;
        private String imageUrl;
        private ImageView imageView;
        private Transformation transformation;
        private boolean isFit;
        private boolean isCenterCrop;
        private boolean isNetworkOnly;
        private int holderRscId = 0;
        private int widthResId = 0;
        private int heightResId = 0;
        private int width;
        private int height;

        public Builder() {
        }

        public Builder with(Context context) {
            this.context = context;
            return this;
        }

        public Builder url(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder into(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        public Builder transformation(Transformation transformation){
            this.transformation = transformation;
            return this;
        }

        public Builder fitXY(boolean isFit) {
            this.isFit = isFit;
            return this;
        }

        public Builder centerCrop(boolean isCenterCrop) {
            this.isCenterCrop = isCenterCrop;
            return this;
        }

        public Builder placeHolder(int holderRscId) {
            this.holderRscId = holderRscId;
            return this;
        }

        public Builder isNetworkOnly(boolean isNetworkOnly) {
            this.isNetworkOnly = isNetworkOnly;
            return this;
        }

        public Builder resizeDimen(int widthResId, int heightResId) {
            this.widthResId = widthResId;
            this.heightResId = heightResId;
            return this;
        }

        public Builder resize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * Constructing the service starts the load, so calling build() twice loads the image twice
         * into the same view.
         */
        public NetworkImageService build(){
            if (imageUrl == null)
                throw new IllegalStateException("image URL required.");
            return new NetworkImageService(context, imageView, imageUrl, transformation,
                    holderRscId, isFit, isCenterCrop, isNetworkOnly, widthResId, heightResId, width, height);
        }
    }
}
