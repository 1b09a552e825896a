/*
 * Dialog that lists saved users from Brasaria_UserInfo.getUserInfoList and lets the user pick one.
 * onCreate loads the list and hands it to the inner adapter, which reads the dialog's mIndex to
 * mark the selected row. A tap updates mIndex, redraws the rows, dismisses the dialog and passes
 * the row's index, user name and password to PullList_Touch_callback. The cancel button and the
 * Back key dismiss the dialog without a pick.
 */
package brasaria.android.account;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_GetResId;

public class Brasaria_Authority_Account_PullList extends Dialog implements View.OnClickListener,AdapterView.OnItemClickListener
{
	private ListView mListView;
	private List<Brasaria_UserInfo> mUserList;
	private Button mCancel;
	private PullList_Touch_callback mTouch_callback;
	private Context mContext;
	/**
	 * Starts at 0, so the first row shows the pressed marker until the user taps another one;
	 * getIndex returns this value.
	 */
	private int mIndex=0;
	private ListAdapter mListAdapter;
	public interface PullList_Touch_callback
	{
		public void onTouch(int index,String account,String pwd);
	}
	/**
	 * Built without a callback, the dialog still dismisses on a tap but reports nothing.
	 */
	public Brasaria_Authority_Account_PullList(Context context, int theme) 
	{
		super(context, theme);
		mContext=context;
	}
	public Brasaria_Authority_Account_PullList(Context context,PullList_Touch_callback callback,int theme) 
	{
		super(context, theme);
		mContext=context;
		mTouch_callback=callback;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		//设置点击屏幕Dialog不消失
		this.setCanceledOnTouchOutside(false);
		this.setContentView(Brasaria_GetResId.GetId(mContext,"brasaria_account_pulllist", "layout"));
		mCancel=(Button) this.findViewById(Brasaria_GetResId.GetId(mContext,"brasaria_pulllist_cancel", "id"));
		mCancel.setOnClickListener(this);
		
		// Read once here; the adapter holds this same List, and onItemClick reads the tapped row
		// from it by position.
		mUserList=Brasaria_UserInfo.getUserInfoList(mContext, false, true);
		mListView=(ListView) this.findViewById(Brasaria_GetResId.GetId(mContext,"brasaria_pulllistview", "id"));
		mListAdapter=new ListAdapter(mContext, mUserList);
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(this);
	}

	public int getIndex() 
	{
		return mIndex;
	}
	@Override
	public void onClick(View v)
	{
		if(mCancel==v)
		{
			dismiss();
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// notifyDataSetChanged and invalidateViews redraw the markers for the new mIndex. The
		// callback runs after dismiss, using values read from the same list the adapter shows.
		mIndex=position;
		mListAdapter.notifyDataSetChanged();
		mListView.invalidateViews();
		dismiss();
		Brasaria_UserInfo info=mUserList.get(position);
		if(mTouch_callback!=null)
		{
			mTouch_callback.onTouch(position, info.getUserName(), info.getUserPwd());
		}
	}
	
	private class ListAdapter extends BaseAdapter
	{
		private List<Brasaria_UserInfo> mUList;
		private Context mCon;
		public ListAdapter(Context con,List<Brasaria_UserInfo> list)
		{
			mCon=con;
			mUList=list;
		}
		@Override
		public int getCount() 
		{
			return mUList.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return mUList.get(position);
		}
		
		@Override
		public long getItemId(int position) 
		{
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder=null;
			// A new row is inflated and its views cached in a ViewHolder tag only when no recycled
			// view is offered; otherwise the cached views are reused.
			if(convertView==null)
			{
				LayoutInflater mInflater = LayoutInflater.from(mContext);
				convertView=mInflater.inflate(Brasaria_GetResId.GetId(mCon,"brasaria_pulllist_adapter", "layout"), null);
				holder=new ViewHolder();
				holder.mImag=(ImageView) convertView.findViewById(Brasaria_GetResId.GetId(mCon,"brasaria_pulllist_select","id"));
				holder.mText=(TextView) convertView.findViewById(Brasaria_GetResId.GetId(mCon,"brasaria_pulllist_name","id"));
				convertView.setTag(holder);
			}
			else
			{
				holder=(ViewHolder) convertView.getTag();
			}
			Brasaria_UserInfo info=mUList.get(position);
			holder.mText.setText(info.getUserName());
			// Every bind sets one of the two drawables, so a recycled row never keeps the marker
			// from its previous position.
			if(mIndex==position)
			{
				holder.mImag.setImageDrawable(mCon.getResources().getDrawable(Brasaria_GetResId.GetId(mCon,"brasaria_pulllist_select_press","drawable")));
			}
			else
			{
				holder.mImag.setImageDrawable(mCon.getResources().getDrawable(Brasaria_GetResId.GetId(mCon,"brasaria_pulllist_select_normal","drawable")));
			}
			return convertView;
		}

		private class ViewHolder
		{
			private TextView mText;
			private ImageView mImag;
			
		}
		
	}

	@Override 
	public boolean dispatchKeyEvent(KeyEvent event)
	{ 
		// Back dismisses the dialog. Menu and Search are consumed so that nothing else receives
		// them, and all other keys go to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			this.dismiss();
			return true;
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
		{
			return true;
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
		{
			return true;
		}
		return super.dispatchKeyEvent(event); 
	}
}
