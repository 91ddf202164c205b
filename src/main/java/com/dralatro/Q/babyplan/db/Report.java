/*
 * Data holder for one report from the server. parse fills it from a JSONObject with the opt
 * getters, URL-decodes every string field through CommonUtils, fixes moduleId and status, and
 * derives state by comparing the report's time with the previous report's time. The remaining
 * methods plainly get and set fields, with setReportTime writing the value that getTime returns.
 */
package com.dralatro.Q.babyplan.db;

import com.dralatro.Q.babyplan.util.CommonUtils;

import org.json.JSONObject;

/**
 * 报告数据
 */
public class Report{
    protected static String TAG = "lqn-ReportDetail";
    private int reportId;//报告的id
    private int userId;//用户id
    private int reportType;//报告类型
    private int moduleId;
    private int width;//图片宽度
    private int height;//图片高度
    private int read;//标记是否已读
    /**
     * 0 when the report falls on the same day as the report before it, 1 otherwise; set in parse.
     */
    private int state;
    private int status;
    private long time;//该报告所属的时间
    private String pic;//大图路径
    private String text;
    private String thumb;//缩略图路径
    private String extra;
    private String compose;
    private String param;

    /**
     * 通过从服务器中获取到的json对象解析为报告Report对象
     * @param tag 未使用
     * @param jsonString 解析的json对象，对应一个报告的信息
     * @param lastTime 上一条报告的时间
     * @return 返回解析后的报告对象，解析失败或jsonString为null时返回null
     */
    public static Report parse(String tag, JSONObject jsonString, long lastTime) {
        // A null object yields null without creating a report.
        if(jsonString != null) {
            Report report = new Report();
            try {
                // optInt and optLong give 0, and optString gives an empty string, when a key is
                // missing, so absent fields never throw here.
                report.setReportId(jsonString.optInt("rid"));
                report.setUserId(jsonString.optInt("uid"));
                report.setReportType(jsonString.optInt("report_type"));
                report.setText(CommonUtils.urlDecode(jsonString.optString("report_text")));
                report.setPic(CommonUtils.urlDecode(jsonString.optString("report_pic")));
                report.setThumb(CommonUtils.urlDecode(jsonString.optString("report_thumb")));
                report.setWidth(jsonString.optInt("report_width"));
                report.setHeight(jsonString.optInt("report_height"));
                report.setExtra(CommonUtils.urlDecode(jsonString.optString("report_extra")));
                report.setReportTime(jsonString.optLong("report_time"));
                report.setRead(jsonString.optInt("report_read"));
                report.setCompose(CommonUtils.urlDecode(jsonString.optString("report_compose")));
                report.setParam(CommonUtils.urlDecode(jsonString.optString("param")));
                // moduleId and status are constants, not read from the JSON.
                report.setModuleId(1016);
                report.setStatus(0);
                // Relies on setReportTime having already run, since getTime reads that value. If
                // lastTime and report_time fall on the same day, state is 0; on different days it
                // is 1.
                if (CommonUtils.isSameDay(lastTime, report.getTime())) {//与上一条报告的时间相比较
                    report.setState(0);
                }else {
                    report.setState(1);
                }
                return report;
            } catch (UnsupportedOperationException e) {
                e.printStackTrace();
            } catch (ClassCastException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public int getReportId() {
        return reportId;
    }

    public void setReportId(int reportId) {
        this.reportId = reportId;
    }

    /**
     * Writes the time field that getTime returns and the same-day check in parse reads.
     */
    public void setReportTime(long reportTime) {
        this.time = reportTime;
    }

    public void setText(String text){
        this.text = text;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getReportType() {
        return reportType;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getText() {
        return text;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public String getPic() {
        return pic;
    }

    public void setCompose(String compose) {
        this.compose = compose;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getThumb() {
        return thumb;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getExtra() {
        return extra;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public long getTime() {
        return time;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getRead() {
        return read;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCompose() {
        return compose;
    }

    public String getParam() {
        return param;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getModuleId() {
        return moduleId;
    }

    public int getState() {
        return state;
    }

    public int getStatus() {
        return status;
    }
}
