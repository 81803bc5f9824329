/*
 * Shows a set of pictures, given as URL strings, in a BannerView inside a dialog that closes when
 * any picture is tapped or the user touches outside it. loadPictures pairs each trimmed URL with a
 * shared loading placeholder in imageList, and the adapter's onBindImage draws from that list.
 * ImageLoader then supplies real drawables, either at once or later through a callback. Each
 * result is written back into imageList and pushed to the banner by URL. The dialog must be
 * created, so that bindViews has found bannerView, before loadPictures runs.
 */
package com.obsarex.licaiwu.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.model.KeyValuePair;
import com.obsarex.licaiwu.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner窗体显示
 * 
 */
public class BannerDialog extends AlertDialog {

    private BannerView bannerView;
    private Context context;
    /**
     * Entry i holds URL i of the trimmed list and the drawable now shown for it; the load
     * callbacks replace values in place.
     */
    private List<KeyValuePair<String, Drawable>> imageList;
    BannerAdapter imagePagerAdapter;
    /**
     * Holds the caller's list by reference and is read only when the dialog is created, so entries
     * added before that are still shown.
     */
    private ArrayList<String> picUrls = new ArrayList<String>();
    /**
     * 回调监听
     * 
     */
    public interface BannerListener {
        public void onAction(View view);
    }

    public BannerDialog(Context context,ArrayList<String> picArr, int theme,
            BannerListener listener) {
        super(context, theme);
        this.context = context;
        picUrls=picArr;
        
      
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain a BannerView with id productImageList, and that view must
        // contain indicateLayout, or bindViews fails on a null view.
        setContentView(R.layout.activity_obtain_documents_detial);
        bindViews();
    }

    private void bindViews() {
        this.setCanceledOnTouchOutside(true);
        bannerView = (BannerView) findViewById(R.id.productImageList);
        bannerView.findViewById(R.id.indicateLayout).setVisibility(View.GONE);
        
        // Runs only after the content view is set, because loadPictures needs bannerView.
        loadPictures(picUrls);
    }

    /**
     * Builds the placeholder list, attaches a new adapter and starts a load for every URL; calling
     * it again replaces imageList and the banner's adapter.
     */
    public void loadPictures(ArrayList<String> picsArr) {

        // Trimming makes URL keys match the URLs given to ImageLoader, for example " a.png "
        // becomes "a.png" in both lists.
        ArrayList<String> logoUrlArray = new ArrayList<String>();
        for (int i = 0; i < picsArr.size(); i++) {
            logoUrlArray.add(picsArr.get(i).trim());
        }

        imageList = new ArrayList<KeyValuePair<String, Drawable>>();
        // One placeholder instance is shared by every entry until a real image replaces it.
        Drawable noImage = context.getResources().getDrawable(
                R.drawable.image_loading);

        for (int i = 0; i < logoUrlArray.size(); i++) {
            imageList.add(new KeyValuePair<String, Drawable>(logoUrlArray
                    .get(i), noImage));

        }

        // With an empty list no adapter is set and no load starts, so the banner stays blank.
        if (logoUrlArray.size() != 0) {

            BannerAdapter viewPagerAdapter = new BannerAdapter(context,
                    logoUrlArray);
            viewPagerAdapter.setBannerItemListener(new BannerAdapter.BannerItemListener() {

                @Override
                public void onBindImage(ImageView banner, int position) {
                    // Positions outside imageList leave the ImageView as it is.
                    if (imageList != null && position >= 0
                            && position < imageList.size()) {
                        banner.setImageDrawable(imageList.get(position).Value);
                        banner.setScaleType(ImageView.ScaleType.FIT_XY);
                    }

                }

                @Override
                public void onBannerClick(ImageView banner, int position) {//点击后消失
                    dismiss();

                }
            });
            // The adapter is attached before loading starts, so images that arrive later have a
            // banner to land in.
            bannerView.setBannerAdapter(viewPagerAdapter);

            int logoSize = logoUrlArray.size();

            for (int i = 0; i < logoSize; i++) {
                // A non-null return is used at once below; the callback covers images that arrive
                // later.
                Drawable cachedImage = ImageLoader.getInstance().loadDrawable(
                        logoUrlArray.get(i), new ImageLoader.ImageLoadCallback() {

                            @Override
                            public void onImageLoaded(Drawable imageDrawable,
                                    String imageUrl) {

                                if (imageDrawable != null && imageList != null) {
                                    for (int j = 0; j < imageList.size(); j++) {
                                        // Matching ignores case, and only the first entry with
                                        // that URL is updated.
                                        if (imageList.get(j).Key
                                                .equalsIgnoreCase(imageUrl)) {

                                            imageList.get(j).Value = imageDrawable;
                                            bannerView.setBannerImage(
                                                    imageDrawable, imageUrl);
                                            break;
                                        }
                                    }
                                } else {
                                    // On a failed load the banner gets the noimage drawable, while
                                    // imageList keeps the placeholder for that URL.
                                    bannerView.setBannerImage(
                                            context.getResources().getDrawable(
                                                    R.drawable.noimage),
                                            imageUrl);
                                }

                            }
                        });

                // Index i lines up with imageList because both lists were built from logoUrlArray
                // in the same order.
                if (cachedImage != null && imageList != null
                        && i < imageList.size()) {
                    imageList.get(i).Value = cachedImage;
                    bannerView.setBannerImage(cachedImage, logoUrlArray.get(i));

                }

            }

        }
    }

}
