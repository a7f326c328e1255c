/*
 * Turns a list of Product items into list rows, either two products side by side per row (mType 0)
 * or one product per row (mType 1 or 2). getView picks the row builder: getBig fills the left and
 * right cells through setBigView, and getSmall fills a single row. Both builders use setViewBg to
 * colour and label a status view and setPicToImageView to show a cached image file or start a
 * MyImagUtils download. setMiaoSha sets isMiaoSha and listType, which setViewBg, getSmall and the
 * click handler all read, so it takes effect on rows drawn after it is called.
 */
package com.norbebex.jiuyuangou.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbebex.jiuyuangou.app.JYGAPP;
import com.norbebex.jiuyuangou.bean.PackageName;
import com.norbebex.jiuyuangou.bean.Product;
import com.norbebex.jiuyuangou.view.CostTextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class MyAdapter extends BaseAdapter {
	private ArrayList<Product> mList ;
	private Context mContext;
	private GOTOWebActivity gotoWeb = new GOTOWebActivity();
	private MyImagUtils myImagUtils;
	private ArrayList<FrameLayout> firstView;
	public static final int WHAT = 100;
	private int minHeight;
	private int mType;//0 瀑布流 ，1和2 普通列表
	private int listType;
    private boolean isMiaoSha;
	public MyAdapter(Context mContext,ArrayList<Product> mList, int type) {
		this.mList = mList;
		this.mContext = mContext;
		mType = type;
		
		//返回最小高度，单位px
		minHeight = (Integer)PackageName.getActivityValue("MainGroupActivity", "MinHeight");

		firstView = new ArrayList<FrameLayout>();
		
	}
	
	@Override
	public int getCount() {
		int size = mList==null?0:mList.size();
		// In two-column mode each row holds two products, so the count is rounded up: 5 products
		// give half 2 and rest 1, so 3 rows, and the last row has no right product.
		if (mType == 0 && size != 0) {
			int half =  size/2;
			int rest = size%2;
			size = (rest == 0)?half:(half+rest);
		} 
		
		return size;
	}

	@Override
	public Object getItem(int position) {

		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cView = null;
		if (mType == 0) {
			// Row 2 maps to products 4 and 5; with 5 products, right is 5, which is not below the
			// size, so null is passed and getBig hides the right cell.
			int left = position*2;

			int right = left + 1;
			cView = getBig(convertView, mList.get(left),right < mList.size()?mList.get(right):null,position);
		} else if(mType == 1|| mType == 2){
			cView = getSmall(convertView, mList.get(position),mType);
		} 

		return cView;
	}
	 
	class GOTOWebActivity implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// mContext is cast to Activity here, so the adapter must be built with an Activity
			// context for clicks to work.
			Activity act = (Activity)mContext;
			Intent it = new Intent(act, PackageName.getActivityClass("TBActivity"));
			// The Product comes from the tag that getBig sets on each cell, so the clicked cell
			// decides what is opened.
			Product oldItem = (Product)v.getTag();
			it.putExtra("product", oldItem);
			it.putExtra("jyglisttype", listType);
            if (isMiaoSha) {
                it.putExtra("isMiaoSha", true);
            }
			act.startActivity(it);
			act.overridePendingTransition(PackageName.getIntValue(PackageName.ANIM_CLASS, "zoomin"), 0);
		}
		
	}
	
	public View getBig(View v,Product op1, Product op2, int position){
		
		if (v ==null) {
			v = LayoutInflater.from(mContext).inflate(PackageName.getIntValue(PackageName.LAYOUT_CLASS, "list_with_wifi"), null);
		}

		String s1 = op1.over;
		String s2 = op2==null?"null":op2.over;
		RelativeLayout r1 =(RelativeLayout) v.findViewById(PackageName.getIntValue(PackageName.ID_CLASS, "list_left_item"));
		r1.setTag(op1);
		
		// setViewBg's result (a flash-sale item that has not started) tells setBigView to show the
		// start time instead of the price.
		setBigView(r1, op1, setViewBg(r1.findViewById(PackageName.getIntValue(PackageName.ID_CLASS, "xd_list_info")),s1,op1.imm));
		RelativeLayout r2 =(RelativeLayout) v.findViewById(PackageName.getIntValue(PackageName.ID_CLASS, "list_right_item"));
		if (op2 != null) {
			// A reused row may have had its right cell hidden for an odd last row, so it is made
			// visible again here.
			if (r2.getVisibility()==View.INVISIBLE) {
				r2.setVisibility(View.VISIBLE);
			}
			r2.setTag(op2);
			setBigView(r2, op2, setViewBg(r2.findViewById(PackageName.getIntValue(PackageName.ID_CLASS, "xd_list_info")),s2,op2.imm));
		} else {
			r2.setVisibility(View.INVISIBLE);
		}
		r1.setOnClickListener(gotoWeb);
		r2.setOnClickListener(gotoWeb);
		return v;
	}
	
	@SuppressWarnings("deprecation")
	public void setBigView(RelativeLayout r,Product op, boolean isMiaoSha){
		CostTextView titleText = (CostTextView)r.findViewById(PackageName.getIntValue(PackageName.ID_CLASS, "xd_list_title"));
		if (isMiaoSha) {
			titleText.isCost = false;
			titleText.setText(getStartTime(op.coupon_start_time));
		} else {
			titleText.isCost = true;
			titleText.setText("￥"+op.price);
		}
		
		
		TextView priceText = (TextView)r.findViewById(PackageName.getIntValue(PackageName.ID_CLASS, "xd_list_price"));
	
		priceText.setText("￥"+op.coupon_price);
		FrameLayout layout = (FrameLayout)r.findViewById(PackageName.getIntValue(PackageName.ID_CLASS, "xd_list_img"));

		ImageView iv =null;
		// The ImageView is created only the first time a frame is filled; recycled frames reuse
		// their first child.
		if (layout.getChildCount() == 0) {
			iv = new ImageView(mContext);
			// The square size is not known yet: the width of the first recorded frame is tried,
			// and if that is still zero (not laid out) this frame is recorded so it can be
			// measured later. The value found, even zero, is stored.
			if (minHeight<=0) {
				if (firstView != null&&firstView.size()>0) {
					minHeight = firstView.get(0).getWidth();
				} 
				if (minHeight<=0) {
					firstView.add(layout);
				}
				PackageName.setActivityValue("MainGroupActivity", "MinHeight", minHeight);
				PreData.saveMinHeight(minHeight);
	
			} else if(firstView!=null){
				for (int i=0; i<firstView.size(); i++) {
					firstView.get(i).removeAllViews();
				}
				new Handler().postDelayed(new Runnable() {
					public void run() {
						notifyDataSetChanged();
					}
				}, 500);
				firstView.clear();
				firstView = null;
			}
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(minHeight, minHeight);
			iv.setLayoutParams(lp);
	
			layout.addView(iv);
		} else {
			iv = (ImageView)layout.getChildAt(0);
		}
		
		iv.setBackgroundResource(PackageName.getIntValue(PackageName.DRAWABLE_CLASS, "default_pic"));

		setPicToImageView(op, iv, "_b.jpg");
	}
	
	
	@SuppressWarnings("deprecation")
	public View getSmall(View v, Product product, int type){
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(PackageName.getIntValue(PackageName.LAYOUT_CLASS, "list_item_samll"), null);
		}
		
		TextView title = (TextView)v.findViewById(PackageName.getIntValue(PackageName.ID_CLASS, "item_title"));
		title.setText(product.title);
		TextView begin_time =(TextView)v.findViewById(PackageName.getIntValue(PackageName.ID_CLASS, "item_start_time"));
		
		TextView item_state = (TextView)v.findViewById(PackageName.getIntValue(PackageName.ID_CLASS, "item_state"));
		// This local flag is the item's "not started" state from setViewBg, while this.isMiaoSha
		// says the whole list is a flash-sale list; the start time shows only when both are true.
		boolean isMiaoSha = setViewBg(item_state, product.over, product.imm);
        if (this.isMiaoSha) {
            if (isMiaoSha) {
                begin_time.setText(getStartTime(product.coupon_start_time));
                begin_time.setVisibility(View.VISIBLE);
            } else {
                begin_time.setVisibility(View.INVISIBLE);
            }
        }
		TextView coupon_price =(TextView)v.findViewById(PackageName.getIntValue(PackageName.ID_CLASS, "item_coupon_price"));
		coupon_price.setText(product.coupon_price);
		
		TextView pTextView = (TextView)v.findViewById(PackageName.getIntValue(PackageName.ID_CLASS, "item_price"));
		pTextView.setText(product.price);
		ImageView image = (ImageView)v.findViewById(PackageName.getIntValue(PackageName.ID_CLASS, "item_image"));
		image.setBackgroundResource(PackageName.getIntValue(PackageName.DRAWABLE_CLASS, "default_pic"));
		// Type 1 loads a 100x100 thumbnail; type 2 hides the image entirely and never loads one.
		if (type == 1) {
			setPicToImageView(product, image, "_100x100.jpg");
		} else if(type == 2){
			if(image.getVisibility()==View.VISIBLE) {
				image.setVisibility(View.GONE);
			}
		}
		
		return v;
	}
	
    public boolean setViewBg(View v,String state,String imm){//imm == 0开抢或即将开抢，为1未开抢
    	// state "0" with a flash-sale list and imm "1" gives the begin colour, the beginbuy text
    	// and true; state "0" with imm "0" gives the head colour and buy text; state "1" gives
    	// nobuy. Any other combination leaves the background unchanged and sets null text.
    	boolean result = false;
    	String str = null;
    	if (state.equals("0")) {
    		if (isMiaoSha&&"1".equals(imm)) {
    			v.setBackgroundColor(mContext.getResources().getColor(PackageName.getIntValue(PackageName.COLOR_CLASS, "begin"))); 
    			str = mContext.getResources().getString(PackageName.getIntValue(PackageName.STRING_CLASS, "beginbuy"));
    			result = true;
			}
    		else if ("0".equals(imm)){
				v.setBackgroundColor(mContext.getResources().getColor(PackageName.getIntValue(PackageName.COLOR_CLASS, "head")));
    			str = mContext.getResources().getString(PackageName.getIntValue(PackageName.STRING_CLASS, "buy"));
    		}
			
			
		} else if (state.equals("1")) {
			v.setBackgroundColor(mContext.getResources().getColor(PackageName.getIntValue(PackageName.COLOR_CLASS, "grey")));//灰色
			str = mContext.getResources().getString(PackageName.getIntValue(PackageName.STRING_CLASS, "nobuy"));
		}
		// In the two-column layout the info view may not be a TextView, and then only its
		// background changes.
		if (v instanceof TextView) {
			((TextView)v).setText(str);
		}
		
		return result;
    	
    }
	
	@SuppressWarnings("deprecation")
	public void setPicToImageView(Product op, ImageView iv, String suffix) {

		// The tag holds the id of the product last shown in this view; a recycled view showing a
		// different product has its bitmap cleared so the old picture does not stay visible.
		String old_id = (String)iv.getTag();
		
		if (!op.id.equals(old_id)) {
			iv.setImageBitmap(null);
		}
		
		iv.setTag(op.id);
		
		
		String filePath = MyImagUtils.currUrlPath(op.pic_url, suffix, true);//图片的本地路径
		Bitmap bmp = null;
		String imageDir = JYGAPP.getImageFiles(mContext);
		File file = new File(imageDir, filePath);//当前图片本地地址
		// A cached file is set as the background drawable, on top of the default_pic set earlier
		// by the caller.
		if (file.exists()) {//如果文件已经存在
			try {
				bmp = MyImagUtils.getBitmapByFile(file);
				iv.setBackgroundDrawable(new BitmapDrawable(bmp));
			} catch (FileNotFoundException e) {
				JYGLog.e("MyAdapter", e.toString());
			}
		} else {//否则，开启线程下载
			
			// A new download task is made on each cache miss; the field keeps only the latest one.
			myImagUtils= new MyImagUtils(iv, op.id, imageDir);
			myImagUtils.setImageSize(suffix);
			myImagUtils.execute(op.pic_url);
		}
	}
	
    /**
     * 获取开抢时间
     */
    public String getStartTime(String time) {
        // The time is parsed as "yyyy-MM-dd HH:mm" and shown as the day of the month followed by 号
        // and the hour and minute, so the 5th at 09:30 becomes "05号 09:30".
        return TimeUtil.formatDate("dd号 HH:mm", TimeUtil.parserDateString("yyyy-MM-dd HH:mm", time));
    }


	
	public void clear() {
		
		if (mList != null) {
			// The list is emptied in place, so any other holder of the same list also sees it
			// empty; observers are not notified here.
			mList.clear();
		}
	}

	public void setMiaoSha(int listType){
		this.listType = listType;
		// List types 2 and 3 turn flash-sale mode on; other values leave isMiaoSha as it was, so
		// once it is true it stays true.
		if(this.listType == 2 || this.listType == 3) {
			isMiaoSha = true;}
	}

	/**
	 * 返回数组长度
	 * @return
	 */
	public int getSize() {
		// Unlike getCount, this is the raw number of products, not the number of two-column rows.
		return mList==null?0:mList.size();
	}

	public ArrayList<Product> getmList() {
		return mList;
	}

	public void setmList(ArrayList<Product> mList2) {
		// New products are appended to the existing list rather than replacing it; the list is
		// created first if it is null.
		if(this.mList==null){
			this.mList = new ArrayList<Product>();
		}
		this.mList.addAll(mList2);
		
	}
}
