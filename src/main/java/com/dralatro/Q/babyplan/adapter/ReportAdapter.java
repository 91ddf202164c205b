/*
 * Shows a list of reports. Rows of types 1 and 2 get a holder with text, a sized thumbnail and
 * click listeners, and other types use a default layout; every row gets date labels. bindReport
 * records the current report, and deleteCurrentReport removes it from the list and sets its hidden
 * flag in the database. titles and subtitles are rebuilt from the reports whenever the list is
 * set.
 */
package com.dralatro.Q.babyplan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralatro.Q.api.ApiConstants;
import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.db.DatabaseHelper;
import com.dralatro.Q.babyplan.db.Report;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 报告的适配器
 */
public class ReportAdapter extends BaseListAdapter {

	List reports;
	/**
	 * Hold the pic and thumb values of reports, which can fall out of step with the reports
	 * indexes.
	 */
	ArrayList titles;
	ArrayList subtitles;

	private LayoutInflater inflater;
	protected static  String TAG = "lqn-ReportAdapter";	
	private MyApplication application;
		
	private String currentTitle = "";
	private long currentTime;
	private Report currentReport;
	private int currentId;
	private int sourceKind;
	private int sourceType;
	String nickName;
	Context context;
	/**
	 * One instance of each listener is shared by every row; getView tags the views it attaches
	 * them to with the row position.
	 */
	private View.OnClickListener rowClickListener = new ItemTextClickListener(this);	
	private View.OnLongClickListener rowLongClickListener = new ItemTextLongClickListener(this);
	private View.OnClickListener iconClickListener = new PicClickListener(this);
	private View.OnLongClickListener iconLongClickListener = new PicLongClickListener(this);
	
	@SuppressLint("HandlerLeak")
	Handler uiHandler = new RoomListHandler(this);
	
	/**
	 * Records the report that a later deleteCurrentReport acts on; only the id is used to find it
	 * again.
	 */
	void bindReport(Report report) {
		currentReport = report;
		currentTime = report.getTime();
		currentId = report.getReportId();
		currentTitle = report.getPic();
	}
	
	public ReportAdapter(MyApplication application, Context context, List reports,
			int sourceType, int sourceKind,String accountId,String nickName) {
		super();
		this.application = application;
		this.context = context;
		this.sourceType = sourceType;
		this.sourceKind = sourceKind;
		inflater = LayoutInflater.from(context);
		this.reports = reports;
		this.nickName = nickName;
		buildLines();
	}	
	
	/**
	 * Clears or creates both lists, then adds one pair per report, skipping any whose pic or thumb
	 * fails isNullOrText. Example: reports A, B without a thumb, and C give titles [A, C], so
	 * titles index 1 belongs to reports index 2.
	 */
	private void buildLines(){
		if(titles != null){
			titles.clear();
		}else{
			titles = new ArrayList();
		}
		if(subtitles != null){
			subtitles.clear();
		}else{
			subtitles = new ArrayList();
		}
		if(reports != null){
			for(int i = 0; i < reports.size(); i++){
				String title_pic = ((Report)reports.get(i)).getPic();
				String subtitle_thumb = ((Report)reports.get(i)).getThumb();
				if(CommonUtils.isNullOrText(title_pic) || CommonUtils.isNullOrText(subtitle_thumb)){
					continue;
				}				
				titles.add(title_pic);
				subtitles.add(subtitle_thumb);				
			}
		}
	}
	
	final boolean isValidPosition(int position) {
        if (reports == null || 0 == reports.size()) {
            return false;
        }
        if (position < 0 || position >= reports.size()) {
            return false;
        }
        return true;
    }
	
	private int findPositionById(int id) {
		if (reports == null || 0 == reports.size()) {
			return -1;
		}
		for (int i = 0; i < reports.size(); i++) {
			if (((Report) reports.get(i)).getReportId() == id) {
				return i;
			}
		}
		return -1;
	}
			
	public List getReports() {
		return reports;
	}
	
	/**
	 * Rebuilds titles and subtitles but does not call notifyDataSetChanged itself.
	 */
	public void setReports(List reports) {
		this.reports = reports;
		buildLines();
	}
	
    /**
     * Removes the report from the list when its id is still found, then passes 1 to
     * setReportHidden for that id in the database named by the username joined with the regard
     * baby, and notifies. Exceptions are swallowed. The current fields are reset in every case, so
     * a second call without bindReport targets id 0.
     */
    public void deleteCurrentReport() {
        int position = findPositionById(currentId);
        try {
            if (position != -1) {
                reports.remove(position);
            }
            boolean result = DatabaseHelper.getInstance(context, UserAccount.getInstance(context).getUsername()
                    + UserAccount.getInstance(context).getRegardBaby()).setReportHidden(currentId, 1);
            Log.i(TAG, "----------------report-delete data = "+result);
            notifyDataSetChanged();
        } catch (Exception e) {
             
        }
        currentId = 0;
        currentTime = 0;
        currentTitle = "";
    }	
	
	@Override
	public int getCount() {
		return reports.size();
	}
	@Override
	public Object getItem(int position) {
        return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * The report's own type picks the layout. By the adapter contract it must lie within 0 to 14
	 * to fit getViewTypeCount, and only 1 and 2 get the full layout.
	 */
	@Override
	public int getItemViewType(int position) {
        if (!isValidPosition(position)) {
            return 0;
        }
        int type = 0;
        Report report = (Report) reports.get(position);
        type = report.getReportType();
        return type;
    }	
	
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ItemHolder holder = null;
		reports.size();
		// The list hands back recycled rows only of the same view type, so the holder cast below
		// happens only for types 1 and 2.
		int viewType = getItemViewType(position);
		if (contentView == null) {
			switch (viewType) {
			case 1:
			case 2:
			    contentView = inflater.inflate(R.layout.reportlist_item, parent, false);
				holder = new ItemHolder(this);
				holder.icon = (ImageView)contentView.findViewById(R.id.thumb_id);
				holder.titleView = (TextView) contentView.findViewById(R.id.txt_id);
				holder.picView = (ImageView)contentView.findViewById(R.id.itemclick_id);
				holder.container = (LinearLayout) contentView.findViewById(R.id.layout);
				contentView.setTag(holder);
				break;
			default:
				contentView = inflater.inflate(R.layout.list_default_item, parent, false);
				break;
			}
		} else {
			switch (viewType) {
			case 1:
			case 2:
				holder = (ItemHolder) contentView.getTag();
				break;
			default:
				break;
			}
		}
		Report reportDetail = (Report) reports.get(position);

    	switch (viewType) {		
		case 1:
		case 2:		
			holder.picView.setOnClickListener(iconClickListener);
			holder.picView.setOnLongClickListener(iconLongClickListener);
			
			holder.container.setOnClickListener(rowClickListener);
			holder.container.setOnLongClickListener(rowLongClickListener);
			
			// Set on every bind, because a recycled row may now stand at another position.
			holder.picView.setTag(Integer.valueOf(position));
            holder.container.setTag(Integer.valueOf(position));
            Log.i(TAG, "---reportDetail.getReportCompose() = "+reportDetail.getCompose() +"--nickName = "+nickName
            		+"--getParam() = "+reportDetail.getParam());            
            // Prefers compose text, formatted with the nickname and param and colored around the
            // details marker, hiding the view if formatting gives nothing; it falls back to the
            // plain text, and hides the view when that is empty too.
            if(!CommonUtils.isNullOrText(reportDetail.getCompose())){
            	String text = MyApplication.formatReport(viewType, reportDetail.getCompose(), nickName, reportDetail.getParam());
            	if(CommonUtils.isNullOrText(text)){
            		holder.titleView.setText("");
        			holder.titleView.setVisibility(View.GONE);
            	}else{		            		            		
            		SpannableString ss = MyApplication.buildColoredText(context, text, "<详情>");							        			
            		holder.titleView.setText(ss);	
            		holder.titleView.setVisibility(View.VISIBLE);
            	}
            }else{        			
    			if(!CommonUtils.isNullOrText(reportDetail.getText())){
    				holder.titleView.setText(reportDetail.getText());
    				holder.titleView.setVisibility(View.VISIBLE);
    			}else{
    				holder.titleView.setText("");
        			holder.titleView.setVisibility(View.GONE);
    			}
        	}            
            
			int width = reportDetail.getWidth();
            int height = reportDetail.getHeight();
            // Sized by computeThumbSize only when both stored dimensions are positive; otherwise
            // the layout's existing params stay.
            if (width > 0 && height > 0) {
            	int[] params= MyApplication.computeThumbSize(width,height);
            	holder.icon.setLayoutParams(new LinearLayout.LayoutParams(params[0], params[1]));
            }		
			String picUrl = ApiConstants.uploadBaseUrl + reportDetail.getThumb();
			ImageLoader.getInstance().displayImage(picUrl, holder.icon, application.defaultOptions);
			
			break;
		default:
			Log.e(TAG, "-----------------------其他类型的信息");		
		}
		    	
		TextView mday_txt = (TextView) contentView.findViewById(R.id.mday_id);
		TextView day_txt = (TextView) contentView.findViewById(R.id.day_id);
		TextView month_txt = (TextView) contentView.findViewById(R.id.month_id);
		
		long millis = reportDetail.getTime();
		// The last argument is true for the first row and for any row whose state is 1. Example:
		// position 3 with state 0 passes false.
		if(position != 0 && reportDetail.getState() == 1){
			CommonUtils.setDateLabels(millis, mday_txt,day_txt,month_txt, true);
		}else if(position == 0){
			CommonUtils.setDateLabels(millis, mday_txt,day_txt,month_txt, true);
		}else{
			CommonUtils.setDateLabels(millis, mday_txt,day_txt,month_txt, false);
		}
		// Rows after the first get 14 pixels of top padding, since setPadding takes raw pixels.
		if (position != 0) {
			contentView.setPadding(0, 14, 0, 0);
		} else {
			contentView.setPadding(0, 0, 0, 0);
		}
		return contentView;
	}

	@Override
	public int getViewTypeCount() {
		return 15;
	}
}
