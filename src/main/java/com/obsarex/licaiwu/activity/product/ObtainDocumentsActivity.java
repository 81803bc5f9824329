/*
 * Shows a product's related documents, all taken from intent extras: three HTML text sections, a
 * banner image and a collateral section with text and an image. onCreate reads the extras and
 * splits the banner string into URLs, then initViews binds the views and calls bindData, which
 * hides each section whose value is empty and sends images through loadImage. loadImage tags the
 * target view with its URL, asks ImageLoader for a cached drawable, and lets the asynchronous
 * callback set the image only while the view still carries that tag. Clicking the banner or the
 * collateral image opens a full-width BannerDialog showing the banner list or the single
 * collateral URL.
 */
package com.obsarex.licaiwu.activity.product;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.activity.CommonBaseActivity;
import com.obsarex.licaiwu.util.HtmlUtils;
import com.obsarex.licaiwu.util.ImageLoader;
import com.obsarex.licaiwu.view.BannerDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取相关文件
 *
 */
public class ObtainDocumentsActivity extends CommonBaseActivity implements View.OnClickListener {

    private ImageView backImage;
    private TextView titleText;
    private ImageView bannerImage;
    private TextView projectIntroText;
    private TextView operationalFundsText;
    private TextView riskControlText;
    private TextView collateralTextView;
    private ImageView collateralImage;
    private LinearLayout projectIntroLayout, operationalFundsLayout, riskControlLayout, certificatesLayout, collateralLayout;

    /**
     * Filled from the extras in onCreate and read by bindData and onClick; basePath is prefixed to
     * the relative collateral image path.
     */
    String projectIntro, operationalFunds, riskControlMeasures, basePath, collateralText, collateralImageUrl;
    String[] bannerUrls;
    BannerDialog previewDialog;
    ArrayList<String> bannerList;
    HtmlUtils htmlHelper;
    /**
     * Not read by any shown method.
     */
    List<Integer> imageIndexes = new ArrayList<>();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obtain_documents);

        Intent dataFrom = getIntent();
        // getExtras is dereferenced directly for every key, so the activity relies on being
        // started with a Bundle.
        projectIntro = dataFrom.getExtras().getString("borrowProLntro");
        operationalFunds = dataFrom.getExtras().getString("borrowWorkingFunds");
        riskControlMeasures = dataFrom.getExtras().getString("borrowMeasures");
        basePath = dataFrom.getExtras().getString("basePath");
        String bannerUrl = dataFrom.getExtras().getString("detailBanner");

        collateralText = dataFrom.getExtras().getString("Collateraltext");
        collateralImageUrl = dataFrom.getExtras().getString("imageCollateral");
        //刷取掉不必要的信息
        try {
            // Drops the first and last characters, then splits on commas; for example ["a","b"]
            // gives "a" and "b" with quotes still on, which bindData removes. A null or empty
            // string throws here, and the catch leaves bannerUrls null, so a placeholder is shown.
            bannerUrls = bannerUrl.substring(1, bannerUrl.length() - 1).split(",");
        } catch (Exception e) {
        }
        // Views are bound only after the extras are stored, because bindData reads those fields.
        initViews();
    }

    /**
     * 初始化视图
     */

    public void initViews() {
        projectIntroLayout = (LinearLayout) findViewById(R.id.ll_project_intr);
        operationalFundsLayout = (LinearLayout) findViewById(R.id.ll_operational_funds);
        riskControlLayout = (LinearLayout) findViewById(R.id.ll_risk_control_measures);
        collateralLayout = (LinearLayout) findViewById(R.id.ll_collateraltext_measures);

        // Created before bindData fills it, and the same list is later handed to the banner
        // dialog.
        bannerList = new ArrayList<String>();
        backImage = (ImageView) findViewById(R.id.image_view);
        backImage.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.page_title);
        projectIntroText = (TextView) findViewById(R.id.tv_project_intr);
        operationalFundsText = (TextView) findViewById(R.id.tv_operational_funds);
        riskControlText = (TextView) findViewById(R.id.tv_risk_control_measures);
        certificatesLayout = (LinearLayout) findViewById(R.id.ll_certificates_photo);

        bannerImage = (ImageView) findViewById(R.id.image_view1);
        bannerImage.setOnClickListener(this);

        collateralTextView = (TextView) findViewById(R.id.tv_collateraltext);
        collateralImage = (ImageView) findViewById(R.id.ig_collateralimage);
        collateralImage.setOnClickListener(this);
        bindData();
    }

    public void bindData() {
        // Only an empty string hides a section; otherwise "<p>" tags are removed, the text is
        // trimmed and HtmlUtils.formatText formats it.
        if (!"".equals(projectIntro)) {
            projectIntroText.setText(HtmlUtils.formatText(HtmlUtils.removeTag(projectIntro, "<p>").trim()));
        } else {
            projectIntroLayout.setVisibility(View.GONE);
        }
        if (!"".equals(operationalFunds)) {
            operationalFundsText.setText(HtmlUtils.formatText(HtmlUtils.removeTag(operationalFunds, "<p>").trim()));
        } else {
            operationalFundsLayout.setVisibility(View.GONE);
        }
        if (!"".equals(riskControlMeasures)) {
            riskControlText.setText(HtmlUtils.formatText(HtmlUtils.removeTag(riskControlMeasures, "<p>").trim()));

        } else {
            riskControlLayout.setVisibility(View.GONE);
        }
        if (bannerUrls != null) {
            int banner_length = bannerUrls.length;
            // An extra of "[]" becomes "" after the strip and splits to a single empty element,
            // which counts as no banners here.
            if (banner_length > 0 && !"".equals(bannerUrls[0])) {
                for (int i = 0; i < banner_length; i++) {
                    bannerList.add(bannerUrls[i].replace("\"", ""));
                }
                // Both branches show the first banner only; the complete list is used only by the
                // preview dialog.
                if (banner_length == 1) {
                    loadImage(bannerImage, bannerList.get(0), 1);
                } else {
                    loadImage(bannerImage, bannerList.get(0), 1);
                }

            } else {
                bannerImage.setImageResource(R.drawable.noimage);
            }
        } else {
            bannerImage.setImageResource(R.drawable.noimage);
        }
        // The collateral block disappears only when both its text and its image path are empty;
        // otherwise each half is handled on its own.
        if ("".equals(collateralText) && "".equals(collateralImageUrl)) {
            collateralLayout.setVisibility(View.GONE);
        } else {
            if (!"".equals(collateralText)) {
                collateralTextView.setText(collateralText);
            } else {
                collateralTextView.setVisibility(View.GONE);
            }
            if (!"".equals(collateralImageUrl)) {
                // The relative path is joined to basePath and trimmed before loading.
                String collateralUrl = basePath + collateralImageUrl;
                loadImage(collateralImage, collateralUrl.trim(), 2);
            } else {
                collateralImage.setImageResource(R.drawable.noimage);
            }
        }
        titleText.setText("相关文件");
    }


    /**
     * cases selects the view to tag: 1 for the banner, 2 for the collateral image. The tag is what
     * the callback matches against.
     */
    public void loadImage(ImageView image, String url, final int cases) {
        if (url == null && "".equals(url)) {
            image.setImageResource(R.drawable.noimage);
        } else {
            switch (cases) {
                case 1:
                    bannerImage.setTag(url);
                    break;
                case 2:
                    collateralImage.setTag(url);
                    break;
            }
            // loadDrawable returns a cached drawable at once, or null, and reports the loaded
            // result later through the callback.
            Drawable cachedImage = ImageLoader.getInstance().loadDrawable(url, new ImageLoader.ImageLoadCallback() {

                @Override
                public void onImageLoaded(Drawable imageDrawable, String imageUrl) {
                    ImageView ivImageView = null;
                    switch (cases) {
                        case 1:
                            // findViewWithTag on the view itself returns that view only when its
                            // tag equals the loaded URL.
                            ivImageView = (ImageView) bannerImage.findViewWithTag(imageUrl);
                            break;
                        case 2:
                            ivImageView = (ImageView) collateralImage.findViewWithTag(imageUrl);
                            break;
                    }

                    // A view no longer tagged with this URL is left as it is.
                    if (ivImageView == null) {
                        return;
                    }
                    if (imageDrawable == null) {
                        ivImageView.setImageResource(R.drawable.noimage);
                    } else {
                        ivImageView.setImageDrawable(imageDrawable);
                    }

                }

            });

            // A cached image is shown immediately; otherwise the placeholder stays until the
            // callback replaces it.
            if (cachedImage != null) {
                image.setImageDrawable(cachedImage);
            } else {
                image.setImageResource(R.drawable.noimage);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The display width is used to stretch either preview dialog across the screen.
        WindowManager manager = getWindowManager();
        Display display = manager.getDefaultDisplay();
        WindowManager.LayoutParams lp;
        switch (v.getId()) {
            case R.id.image_view1:
                previewDialog = new BannerDialog(this, bannerList, R.style.product_alert_dialog, null);
                lp = previewDialog.getWindow().getAttributes();
                lp.width = display.getWidth(); //设置宽度
                previewDialog.getWindow().setAttributes(lp);

                previewDialog.show();
                break;
            case R.id.ig_collateralimage:
                ArrayList<String> collateralUrls = new ArrayList<>();

                // The collateral preview gets a one-element list built with the same basePath
                // prefix as bindData.
                collateralUrls.add(basePath + collateralImageUrl);
                previewDialog = new BannerDialog(this, collateralUrls, R.style.product_alert_dialog, null);
                lp = previewDialog.getWindow().getAttributes();
                lp.width = display.getWidth(); //设置宽度
                previewDialog.getWindow().setAttributes(lp);
                previewDialog.show();
                break;
            case R.id.image_view:
                onBackPressed();
                break;
        }
    }
}
