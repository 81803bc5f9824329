/*
 * ViewPager adapter for a looping banner: it has one page more at each end than there are image
 * URLs, holding copies of the last and first images. Each page is an ImageView tagged with its
 * URL; the listener fills in its image and receives clicks with the real URL index. Live pages are
 * kept in a list so setBannerImage can update every page that shows a given URL, copies included.
 */
package com.obsarex.licaiwu.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图适配器。首尾各多一页（最后一张和第一张的副本），供BannerView循环切换。
 */
public class BannerAdapter extends PagerAdapter {

	private Context context;
	private ArrayList<String> imageUrls;
	private BannerItemListener bannerItemListener;
	/**
	 * 当前已创建的页面，setBannerImage按图片地址找到它们换图
	 */
	private List<ImageView> pages = new ArrayList<ImageView>();

	/**
	 * position为图片在地址列表中的下标
	 */
	public interface BannerItemListener {
		public void onBindImage(ImageView banner, int position);

		public void onBannerClick(ImageView banner, int position);
	}

	public BannerAdapter(Context context, ArrayList<String> imageUrls) {
		this.context = context;
		// The URLs are copied, so later changes to the caller's list do not change the page count.
		this.imageUrls = new ArrayList<String>(imageUrls);
	}

	public void setBannerItemListener(BannerItemListener listener) {
		this.bannerItemListener = listener;
	}

	/**
	 * 把图片放到地址为imageUrl的各页上（副本页也一起更新）
	 */
	public void setBannerImage(Drawable image, String imageUrl) {
		for (ImageView page : pages) {
			// Pages are matched by their URL tag, and a null URL matches none.
			if (imageUrl != null && imageUrl.equals(page.getTag())) {
				page.setImageDrawable(image);
			}
		}
	}

	@Override
	public int getCount() {
		// At least one URL is required: with an empty list there are 2 pages and the modulo in
		// instantiateItem divides by zero.
		return imageUrls.size() + 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With 3 URLs: position 0 gives (0 + 2) % 3 = 2, the last image; position 1 gives 0;
		// position 4 gives 6 % 3 = 0, the first image again.
		int size = imageUrls.size();
		// 第0页显示最后一张，第size+1页显示第一张，其余第i页显示第i-1张
		final int index = (position + size - 1) % size;
		final ImageView banner = new ImageView(context);
		// The tag is the URL, so a copy page and its original share a tag and both take a later
		// image.
		banner.setTag(imageUrls.get(index));
		if (bannerItemListener != null) {
			// Called before the page is added, with the index into the URL list, not the pager
			// position.
			bannerItemListener.onBindImage(banner, index);
		}
		banner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bannerItemListener != null) {
					bannerItemListener.onBannerClick(banner, index);
				}
			}
		});
		container.addView(banner);
		// Tracked only while live; destroyItem removes it, so an image arriving after that is not
		// applied to it, and a recreated page gets its image through onBindImage.
		pages.add(banner);
		return banner;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		pages.remove(object);
	}

}
