/*
 * Pages through the logged-in user's measurement history from the server, shows it in a list and
 * opens HistoryItemDetailActivity for a tapped record. initData requests page 1. A scroll listener
 * then asks for the next page when the list comes to rest with its last row, the footer, in view,
 * at most once every three seconds. Each response appends its records to the adapter, and an empty
 * page reveals a "no more" footer. A failed or rejected page rolls startPage back, and after every
 * response the empty-history layout is shown or hidden by the adapter's count.
 */
package com.ralmevo.bodyfatscale.ui.activity;

import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.adapter.HostoryListAdapter;
import com.ralmevo.bodyfatscale.moudules.https.NetUtils;
import com.ralmevo.bodyfatscale.moudules.https.interfaces.HttpResponse;
import com.ralmevo.bodyfatscale.moudules.https.response.HostoryListData;
import com.ralmevo.bodyfatscale.util.StringUtils;
import com.ralmevo.bodyfatscale.util.ToastUtil;
import com.ralmevo.bodyfatscale.util.UserSpUtil;
import com.ralmevo.bodyfatscale.util.ViewUtils;
import com.ralmevo.btlibrary.util.ULog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 测量历史记录列表
 */
public class HistoryListActivity extends BaseActivity {

    private static final String TAG = "HistoryListActivity";

    public static final int REQUEST_CODE = 171;

    ImageView back_iv;
    RelativeLayout no_history_ly;

    ListView history_lv;

    View listFootView;

    TextView noMoreTv;

    /**
     * Page numbers start at 1; a scroll-triggered load increments this before the request, and a
     * page that does not load sets it back so the next scroll asks for that page again.
     */
    private int startPage = 1;
    private int pageSize = 10;

    //适配器
    private HostoryListAdapter adapter;

    @Override
    protected int loadLayoutById() {
        return R.layout.historylist_ly;
    }

    @Override
    protected void initViews() {
        back_iv = (ImageView) findViewById(R.id.modify_back_bt);
        no_history_ly = (RelativeLayout) findViewById(R.id.no_history_ly);
        history_lv = (ListView) findViewById(R.id.history_lv);

        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Resets paging so a new list always starts from page 1 with ten records per page.
        startPage = 1;
        pageSize = 10;

        //点击跳转
        history_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position comes straight from the list; the footer row sits after the data.
                if (position >= adapter.getCount()) return;
                ULog.i(TAG, "----\u83b7\u53d6\u5230\u7684\u6570\u636e\u662f---" + adapter.getData().get(position));

                Intent intent = new Intent(HistoryListActivity.this, HistoryItemDetailActivity.class);
                // The record is passed as a Serializable extra under the key the detail page reads
                // in its initData.
                intent.putExtra(HistoryItemDetailActivity.ITEMDATD,
                        adapter.getData().get(position)
                );

                startActivity(intent);
            }
        });

    }

    @Override
    protected void initData() {
        //设置adapter
        adapter = new HostoryListAdapter(this);
        history_lv.setAdapter(adapter);
        //列表尾部视图
        listFootView = View.inflate(this, R.layout.no_history, null);

        noMoreTv = (TextView) listFootView.findViewById(R.id.no_data_tv);
        noMoreTv.setText(R.string.No_more);
        //设置字体大小
        noMoreTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        //添加尾部分页加载没有更多的提示
        history_lv.addFooterView(listFootView);
        //默认隐藏，最后无数据时显示加载没有更多数据
        ViewUtils.hideView(listFootView);

        //请求数据
        getHostoryListDatas(startPage, pageSize);

        //滚动到底部时加载更多
        history_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    //获取到底部
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        // The 3000 ms gap keeps repeated idle events at the bottom from sending
                        // overlapping page requests; lastLoadingTime starts at 0, so the first
                        // scroll load is never blocked.
                        if (System.currentTimeMillis() - lastLoadingTime > 3000) {
                            //获取更多
                            ULog.i(TAG, "---------\u52a0\u8f7d\u66f4\u591a");
                            //请求数据
                            lastLoadingTime = System.currentTimeMillis();
                            // The pre-increment advances startPage before the request; the
                            // response handler rolls it back if that page fails.
                            getHostoryListDatas(++startPage, pageSize);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Time of the last scroll-triggered load in epoch milliseconds; the initial load from initData
     * does not set it.
     */
    private long lastLoadingTime;

    /**
     * 请求数据
     *
     * @param page 开始页码
     * @param size 每页个数
     */
    public void getHostoryListDatas(int page, int size) {

        if (!NetUtils.available()) {
            ToastUtil.show(R.string.Network_error);
            // Without a network the page is not requested and startPage drops by one so the next
            // scroll retries the same page; for the first load this gives 0, so the next scroll
            // asks for page 1.
            startPage = page - 1;
            return;
        }

        //显示对话框
        showLoadingDialog(StringUtils.getResStr(R.string.loading));

        Map<String, Serializable> map = new HashMap<>();
        //读取用户的uid
        long uid = UserSpUtil.readLong("USER_ID");
        // The server takes the stored user id, the page number as startIndex and the page size.
        map.put("userId", uid);
        map.put("startIndex", page);
        map.put("pageSize", size);

        NetUtils.getInstance().getsHostoryListData(this, map, new HttpResponse<HostoryListData>() {
            @Override
            public void result(boolean success, String responseDataJson, HostoryListData responseDataObject) {
                //关闭对话框
                dissLoadingDialog();

                if (success) {
                    ULog.i(TAG, responseDataJson);
                    ULog.i(TAG, responseDataObject.toString());

                    // Result code 0 counts as success; any other code appends nothing and is
                    // rolled back below.
                    if (responseDataObject.resultCode == 0) {
                        if (adapter != null && responseDataObject.getResultData() != null && responseDataObject.getResultData().getData() != null) {

                            //设置数据
                            adapter.addData(responseDataObject.getResultData().getData());

                            //判断是否有更多数据
                            if (responseDataObject.getResultData().getData().size() == 0) {
                                // An empty page marks the end of the history; earlier non-empty
                                // pages leave the footer hidden, and nothing hides it again once
                                // shown.
                                ViewUtils.displayView(listFootView);
                            }
                        }
                    }
                } else {
                    ToastUtil.show(R.string.Network_connection_error);
                }
                // The || short-circuits, so the result code is read only on success. A failed
                // request for page 3 leaves startPage at 2, and the next scroll asks for page 3
                // again.
                if (!success || responseDataObject.resultCode != 0) {
                    startPage = page - 1;
                }

                //Listview中的数据集合是否为空
                if (adapter != null) {

                    // A zero count after any response, the first one included, shows the
                    // empty-history layout in place of the list.
                    if (adapter.getCount() == 0) {
                        //显示没有测量历史记录
                        ViewUtils.displayView(no_history_ly);
                    } else {
                        ViewUtils.hideView(no_history_ly);
                    }
                }
            }
        });

    }

}
