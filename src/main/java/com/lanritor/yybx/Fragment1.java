/*
 * Builds a home screen: a pull-to-refresh list of hot items, topped by a four-page banner
 * carousel. Two requests feed it, one for banner ads and one for a page of hot items. Their
 * handlers pass the response text to tabReturnData and hotReturnData, which parse it, update the
 * views and cache the raw text on external storage; when there is no network, initdate replays
 * that cache through the same methods. The shared page counter and isRefresh flag are set by the
 * refresh and load-more listeners before each request, and they tell hotReturnData whether to
 * replace or append. The carousel advances itself through bannerHandler working with
 * GuidePageChangeListener.
 */
package com.lanritor.yybx;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.belvoza.Json.ParserBX;
import com.belvoza.adapter.Frangment1Adapter;
import com.belvoza.application.LocalData;
import com.belvoza.entity.AdsEntity;
import com.belvoza.entity.HotEntity;
import com.belvoza.http.Port;
import com.belvoza.tool.ImageDownload;
import com.belvoza.tool.Util;
import com.belvoza.view.AutoListXin;
import com.belvoza.yybx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class Fragment1 extends Fragment implements View.OnTouchListener 
{
	
	/**
	 * Custom pull-to-refresh list; its refresh and load indicators are closed out after each
	 * hot-list response, failure or offline check.
	 */
	private AutoListXin listView;
	private String tablist_filename = "";
	private String hotlist_filename = "";
	private Frangment1Adapter adapter;
	/**
	 * Banner ads from the last successful response; a tap on the carousel indexes into it by
	 * current page modulo 4.
	 */
	private ArrayList<AdsEntity> tablist = null;
	View head_v;//轮播图
	/**
	 * This is the adapter's own backing list, so it is cleared and filled in place rather than
	 * replaced.
	 */
	private ArrayList<HotEntity> hotlist = null;//热文件集合
	/**
	 * True for the first load and for pull-to-refresh, false for load-more; hotReturnData reads it
	 * to choose between replacing and appending, and to decide whether to write the cache.
	 */
	private boolean isRefresh=true;
	/**
	 * Last requested hot-list page. Each request pre-increments it, so the first request and every
	 * refresh ask for page 1, and each load-more asks for the next page.
	 */
	private int page = 0;
	private Toast toast;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private ViewGroup group;
	/**
	 * The four banner pages, reused for every position of the effectively endless pager.
	 */
	private List<View> pageViews;
	private ViewPager viewPager;
	/**
	 * Indicator dots, one per banner page; dot i matches page i.
	 */
	private ImageView[] tips;
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	private ImageView img4;
	private View v1;
	private View v2;
	private View v3;
	private View v4;
	
	@SuppressLint("HandlerLeak")
	private Handler bannerHandler = new Handler() {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				// At the top of the int range it jumps back to 4*50 = 200, a multiple of the page
				// count, so the carousel restarts on the first page.
				if (viewPager.getCurrentItem()<Integer.MAX_VALUE-1)
				{
					viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
				}
				else 
				{
					viewPager.setCurrentItem((pageViews.size())*50);
				}
			default:
				break;
			}
		}
	};
	/**
	 * Ads response: success passes the body text to tabReturnData, while failure leaves the banner
	 * as it was.
	 */
	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			tabReturnData(new String(responseBody));
		};

		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
		};
	};
	/**
	 * Hot-list response: on failure it ends the refresh and load-more indicators and hides the
	 * footer, so the list does not stay in a loading state.
	 */
	AsyncHttpResponseHandler handler2 = new AsyncHttpResponseHandler() {
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			hotReturnData(new String(responseBody));
		};

		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			listView.onRefreshComplete();
			listView.onLoadComplete();//加载更多加载完成
			listView.setResultSize(0);
		};
	};

	/**
	 * Builds the views and sends the first requests in initView, then fills from cache if offline;
	 * initView must run first because the cache replay writes into the lists, adapter and page
	 * views it creates.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment1view, container, false);
		v.setOnTouchListener(this);
		initView(v);
		initdate();
		return v;
	}
	private void initView(View v)
	{
		tablist = new ArrayList<AdsEntity>();
		hotlist = new ArrayList<HotEntity>();
		listView = (AutoListXin) v.findViewById(R.id.listview);
		adapter=new Frangment1Adapter(getActivity(),hotlist);
		listView.setAdapter(adapter);
		
		//轮播图
		head_v=getActivity().getLayoutInflater().inflate(R.layout.fragment_head_view, listView, false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) { 
				// The first data row is at list position 2, so position-2 indexes hotlist. position>=2
				// ignores the two headers (pull-to-refresh and banner) and the size check rows past
				// the data. State "2" opens a topic, "1" an article, and any other state does nothing.
				if (position>=2&&hotlist.size()>(position-2)&&hotlist.get(position-2).getState().equals("2")) {//话题
					Intent intent = new Intent(getActivity(), TopicActivity.class);
					intent.putExtra("id", hotlist.get(position-2).getId());
					startActivity(intent);
				}
				else if(position>=2&&hotlist.size()>(position-2)&&hotlist.get(position-2).getState().equals("1")){//文章
					Intent intent = new Intent(getActivity(), TopInformationd_Detail_Activity.class);
					intent.putExtra("id", hotlist.get(position-2).getId());
					startActivity(intent);
				}
			}
		});
		// The shared image loader has to be configured before getInstance is used to display
		// images.
		if (!ImageLoader.getInstance().isInited()) {
			Util.initImageLoader(getActivity());
		}
		imageLoader = ImageLoader.getInstance();
		options = ImageDownload.defaultAds();
		toast = Toast.makeText(getActivity(), "", 400);  //提示
		group = (ViewGroup) head_v.findViewById(R.id.viewGroup);
		pageViews = new ArrayList<View>();
		viewPager = (ViewPager) head_v.findViewById(R.id.login_guidePager);
		//			    最底下的小圆点
		tips = new ImageView[4];
		// Each dot is 10x10 px with 10 px margins; the first starts focused to match the starting
		// page, 200 % 4 = 0.
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
			tips[i] = imageView;
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(10,10);
			layoutParams.setMargins(10, 10, 10, 10);
			layoutParams.gravity =Gravity.CENTER_VERTICAL;
			imageView.setLayoutParams(layoutParams);
			group.addView(imageView);
		}
		// The four pages show the default banner image until ad images arrive in tabReturnData.
		v1 =LayoutInflater.from(getActivity()).inflate(R.layout.viewpagerlogin,null);
		v2 =LayoutInflater.from(getActivity()).inflate(R.layout.viewpagerlogin1,null);
		v3 =LayoutInflater.from(getActivity()).inflate(R.layout.viewpagerlogin2,null);
		v4 =LayoutInflater.from(getActivity()).inflate(R.layout.viewpagerlogin3,null);

		img1 = (ImageView) v1.findViewById(R.id.mainlogin_image_viewpager);
		img2 = (ImageView) v2.findViewById(R.id.mainlogin_image_viewpager1);
		img3 = (ImageView) v3.findViewById(R.id.mainlogin_image_viewpager2);
		img4 = (ImageView) v4.findViewById(R.id.mainlogin_image_viewpager3);

		imageLoader.displayImage("drawable://" + R.drawable.def_banner_home, img1);
		imageLoader.displayImage("drawable://" + R.drawable.def_banner_home, img2);
		imageLoader.displayImage("drawable://" + R.drawable.def_banner_home, img3);
		imageLoader.displayImage("drawable://" + R.drawable.def_banner_home, img4);

		pageViews.add(v1);
		pageViews.add(v2);
		pageViews.add(v3);
		pageViews.add(v4);
		// Both requests go out together; they update separate lists, so their responses may arrive
		// in either order. The pre-increment makes the first hot request page 1.
		Port.getInstance().getAds(getActivity(),LocalData.getIntance().getSessionId(), handler);// handler1 返回的数据
		Port.getInstance().getallto(getActivity(),LocalData.getIntance().getSessionId(), ++page+"", handler2);// handler2 返回的数据
		viewPager.setAdapter(new GuidePageAdapter());
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		// Starting at 4*50 = 200 leaves room to swipe backward, and 200 % 4 = 0 puts the first
		// page in front.
		viewPager.setCurrentItem((pageViews.size())*50);
		// Only the first tick is scheduled here. After that, every page change reschedules the
		// next one, until onDestroyView removes it.
		if (pageViews.size()>1) //轮播图超过一页，五秒切换一页
		{
			bannerHandler.sendEmptyMessageDelayed(10, 5000);
		}
		// The three calls after adding the header start the list idle with its footer hidden.
		listView.addHeaderView(head_v);//轮播图加入listview
		listView.onRefreshComplete();
		listView.onLoadComplete();//加载更多加载完成
		listView.setResultSize(0);//隐藏底部刷新
		listView.setOnRefreshListener(new AutoListXin.OnRefreshListener() {
			@Override
			public void onRefresh() {			
				// Set before the delayed request so that hotReturnData replaces hotlist and
				// rewrites the cache.
				isRefresh = true;
				// The check and the requests run one second later, on the thread that called
				// onRefresh.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!Port.isConnect(getActivity())) {
							toast.setText("没有网络！");
							toast.show();		
							listView.onRefreshComplete();
							listView.onLoadComplete();//加载更多加载完成
							listView.setResultSize(0);
						}else {
							// Reset so that the pre-increment below asks for page 1 again.
							page = 0;
							Port.getInstance().getAds(getActivity(),LocalData.getIntance().getSessionId(), handler);// handler1返回的数据
							Port.getInstance().getallto(getActivity(), LocalData.getIntance().getSessionId(), String.valueOf(++page), handler2);// handler2返回的数据
						}
					}
				}, 1000);
			}
		});
		listView.setOnLoadListener(new AutoListXin.OnLoadListener() {////加载更多
			@Override
			public void onLoad() {
				// Append mode: the next page is added to hotlist and the cache is left untouched.
				isRefresh = false;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!Port.isConnect(getActivity())) {
							toast.setText("没有网络！");
							toast.show();		
							listView.onRefreshComplete();
							listView.onLoadComplete();//加载更多加载完成
							listView.setResultSize(0);
						}else {
							// Ads are fetched again on load-more as well, and each successful
							// reply replaces tablist.
							Port.getInstance().getAds(getActivity(),LocalData.getIntance().getSessionId(), handler);// handler1返回的数据
							Port.getInstance().getallto(getActivity(), LocalData.getIntance().getSessionId(), String.valueOf(++page), handler2);// handler2返回的数据
						}
					}
					
				}, 1000);
			}
		});
	}
	/**
	 * Runs only when offline. It replays the cached hot-list and banner responses through the same
	 * parsers, with isRefresh still true so the cache fills the empty list. An IOException on the
	 * hot-list file also skips the banner file, since both reads share one try.
	 */
	void initdate()
	{
		if (!Port.isConnect(getActivity()))//缓存
		{
			String path=Environment.getExternalStorageDirectory()+"/mBeixun/data/";
			File file=new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
			try {
				String s= ImageDownload.readFile(path+".homepage");
				hotReturnData(s);
				
				String s2= ImageDownload.readFile(path+".homepage2");			
				tabReturnData(s2);
			} catch (IOException e) {
				e.printStackTrace();
			}		
		}
	}
	//更改指示灯。
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}
	//轮播图返回数据
	void tabReturnData(String data) {
		ArrayList<AdsEntity> list = ParserBX.getInstance().getAdsJson(data);
		if (list != null && list.size() > 0) {
			if (list.get(0).getRturncode().equals("0")) {
				toast.setText("系统异常！");
				toast.show();
			} else if (list.get(0).getRturncode().equals("1")) {		
			tablist.clear();
			tablist.addAll(list);
			// Entry i goes to page i. Each page layout has its own image id, so the id is chosen
			// by index, and entries past the fourth stay in tablist but are not shown.
			for (int i = 0; i < list.size(); i++) {	
				if (i==0) {	
					imageLoader.displayImage(Port.getInstance().PICTURE_HOME + list.get(i).getImage_url(), (ImageView) pageViews.get(i).findViewById(R.id.mainlogin_image_viewpager), options);
					}else if (i==1) {
						imageLoader.displayImage(Port.getInstance().PICTURE_HOME + list.get(i).getImage_url(), (ImageView) pageViews.get(i).findViewById(R.id.mainlogin_image_viewpager1), options);
					}else if (i==2) {
						imageLoader.displayImage(Port.getInstance().PICTURE_HOME + list.get(i).getImage_url(), (ImageView) pageViews.get(i).findViewById(R.id.mainlogin_image_viewpager2), options);
					}else if (i==3) {
						imageLoader.displayImage(Port.getInstance().PICTURE_HOME + list.get(i).getImage_url(), (ImageView) pageViews.get(i).findViewById(R.id.mainlogin_image_viewpager3), options);
					}							
				}
				
			String path=Environment.getExternalStorageDirectory()+"/mBeixun/data/";
			File file=new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
			try {
				// The cache is written only after a successful parse, so initdate replays the last
				// good banner response.
				ImageDownload.fileWrite(data, path+".homepage2");
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		} else if (list.get(0).getRturncode().equals("2")) {
			Intent intent = new Intent();
			intent.setAction("com.youyoubeixun.luyan.session");
			getActivity().sendBroadcast(intent);
			toast.setText("稍后重试！");
			toast.show();
		}
	}
	}
	//热点返回数据
	void hotReturnData(String data)
	{
		listView.onRefreshComplete();
		listView.onLoadComplete();//加载更多加载完成	
		ArrayList<HotEntity> list =ParserBX.getInstance().getalltoJson(data);
		if (list.size()==7) {
			listView.setResultSize(10);//添加数据，让刷新控件显示底部（正在加载更多...）
		}
		else if (list.size()<=7&&list.size()>=1) {
			listView.setResultSize(8);//添加数据，让刷新控件显示底部（全部加载完成）；
		}else
		{
			if (hotlist.size()>0) {
				listView.setResultSize(7);//数据无变化，显示全部加载完成
			}else {
				listView.setResultSize(0);//第一次刚进来就是空。隐藏底部刷新
			}		
		}
		if (list != null && list.size()>0) {			
			if (list.get(0).getRetruncode().equals("0")) {
				toast.setText("系统异常！");
				toast.show();
			}else   if (list.get(0).getRetruncode().equals("1")) {
				// Refresh replaces and load-more appends; because hotlist is the adapter's own
				// list, notifyDataSetChanged is enough to redraw.
				if (isRefresh) { 
					hotlist.clear();
				}
				hotlist.addAll(list);
				adapter.notifyDataSetChanged();//更新数据
				
				// Only refresh results, that is page 1, are cached, so the offline replay shows
				// the first page.
				if (isRefresh) { //保存热文到内存卡		
					String path=Environment.getExternalStorageDirectory()+"/mBeixun/data/";
					File file=new File(path);
					if (!file.exists()) {
						file.mkdirs();
					}
					try {
						ImageDownload.fileWrite(data, path+".homepage");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
			} else if (list.get(0).getRetruncode().equals("2")) {
				Intent intent = new Intent();
				intent.setAction("com.youyoubeixun.luyan.session");
				getActivity().sendBroadcast(intent);
				toast.setText("稍后重试！");
				toast.show();
			}
		  }else
		{
			// An empty or unparsed refresh empties the list, while an empty load-more leaves it as
			// it is.
			if (isRefresh) {
				hotlist.clear();
			}
			adapter.notifyDataSetChanged();//更新数据
			}
	}
	@Override
	public void onDestroyView() {
		bannerHandler.removeMessages(10);//轮播图随视图停止，onCreateView重新开始
		super.onDestroyView();
	}
	/**
	 * Returning true marks each touch on the root view as handled here.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
	 //轮播图
	class GuidePageAdapter extends PagerAdapter {
		/**
		 * Reports Integer.MAX_VALUE positions so the carousel can be swiped indefinitely; every
		 * position maps to page position % 4.
		 */
		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		/**
		 * Pages are never removed, so each of the four views stays attached once added, and
		 * instantiateItem only reuses them.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adding a view that already has a parent throws, which happens whenever a position
			// maps to a page already in the pager; the catch keeps the existing one.
			try {
				((ViewPager) container).addView(pageViews.get(position
						% pageViews.size()), 0);
			} catch (Exception e) {
				//页面已添加时忽略
			}

			// The listener reads the current item, not this position, so a tap opens the ad of the
			// visible page. For example, current item 203 gives index 3, which is used only when
			// tablist holds at least four ads.
			pageViews.get(position % pageViews.size())
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (tablist != null && tablist.size() != 0)
							{
								if (tablist.size()>viewPager.getCurrentItem()%4) {
									AdsEntity ad = tablist.get(viewPager.getCurrentItem()%4);
									Intent intent = new Intent(getActivity(), WebViewActivity.class);
									intent.putExtra("url", ad.getLink_url());
									intent.putExtra("title", "热门");
									startActivity(intent);
								}		
							}		
						}
					});
			return pageViews.get(position % pageViews.size());
		}
		
		/**
		 * No state is saved or restored; after recreation the pager starts again from position
		 * 200.
		 */
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}

	/**
	 * Keeps the dots in step with the page and drives the carousel timer. Each selection, whether
	 * swiped or caused by a tick, cancels the pending tick and schedules a new one 5 s later, so a
	 * manual swipe delays the next auto-advance.
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {		
		}

		@Override
		public void onPageSelected(int position) {
			bannerHandler.removeMessages(10);//切换时，删除之前发送的延迟消息
			setImageBackground(position % pageViews.size()); //设置底下的小圆点
			bannerHandler.sendEmptyMessageDelayed(10, 5000);//发送延迟消息
		}
	}
}
