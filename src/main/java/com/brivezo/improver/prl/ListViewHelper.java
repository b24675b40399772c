/*
 * Static helpers that push a load result into one of the pull-to-refresh list views and then
 * settle the empty-state tip. Each handleResult or handlePagedResult call first changes the
 * adapter's data. It then calls the matching handleNoDataTip overload, which picks the tip from
 * the adapter's emptiness and network state. That overload always ends the refresh through
 * onRefreshComplete. The paged variants also advance the view's page counter and set its has-more
 * flag from the size of the page just loaded. The adapter must be changed before the tip is
 * chosen, because the tip reads the adapter's new state.
 */
package com.brivezo.improver.prl;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;

import com.brivezo.net.core.NetworkManager;
import com.brivezo.util.CollectionUtil;
import com.brivezo.widget.adapter.AdapterBase;
import com.brivezo.widget.adapter.ExpandableAdapterBase;

import java.util.List;

public final class ListViewHelper {
	/**
	 * An empty adapter shows the network-disabled tip when no network is available, otherwise the
	 * plain no-data tip. A non-empty adapter hides the tip. A null view or adapter returns at
	 * once, so onRefreshComplete is not called either.
	 */
	public static void handleNoDataTip(Context context, PRListView lv, BaseAdapter adapter){
		if(lv == null || adapter == null){
			return;
		}
		if(adapter.isEmpty()){
			if(!NetworkManager.isNetworkAvailable(context)){
				lv.showNetworkDisalbedTip();
			}else{
				lv.showNoDataTip();
			}
		}else{
			lv.hideNoDataTip();
		}
        // Runs on both branches, so every call with a non-null view and adapter ends the header or
        // footer refresh animation.
        lv.onRefreshComplete();
	}
    public static void handleNoDataTip(Context context, PRParallaxListView lv, BaseAdapter adapter){
        if(lv == null || adapter == null){
            return;
        }
        if(adapter.isEmpty()){
            if(!NetworkManager.isNetworkAvailable(context)){
                lv.showNetworkDisalbedTip();
            }else{
                lv.showNoDataTip();
            }
        }else{
            lv.hideNoDataTip();
        }
        lv.onRefreshComplete();
    }
    public static void handleNoDataTip(Context context, PRExpandableListView lv,
                                       BaseExpandableListAdapter adapter){
        if(lv == null || adapter == null){
            return;
        }
        // Emptiness is judged by group count alone, so groups that have no children still count as
        // data and hide the tip.
        if(adapter.getGroupCount() == 0){
            if(!NetworkManager.isNetworkAvailable(context)){
                lv.showNetworkDisalbedTip();
            }else{
                lv.showNoDataTip();
            }
        }else{
            lv.hideNoDataTip();
        }
        lv.onRefreshComplete();
    }
    public static void handleNoDataTip(Context context, PRHeaderImageListView lv, BaseAdapter adapter){
        if(lv == null || adapter == null){
            return;
        }
        if(adapter.isEmpty()){
            if(!NetworkManager.isNetworkAvailable(context)){
                lv.showNetworkDisalbedTip();
            }else{
                lv.showNoDataTip();
            }
        }else{
            lv.hideNoDataTip();
        }
        lv.onRefreshComplete();
    }
	public static <T> void handleResult(Context context, PRListView lv,
                                        AdapterBase<T> adapter, List<T> data){
		if(lv == null || adapter == null){
			return;
		}
		// The data replaces the adapter's contents before the tip check, so isEmpty reflects the
		// new list.
		adapter.setData(data);
        handleNoDataTip(context, lv, adapter);
	}

    public static <T> void handleResult(Context context, PRExpandableListView lv,
                                        ExpandableAdapterBase<T, ?> adapter, List<T> data) {
        if(lv == null || adapter == null){
            return;
        }
        adapter.setData(data);
        // ExpandableAdapterBase is passed where a BaseExpandableListAdapter is expected, so this
        // goes to the group-count check.
        handleNoDataTip(context, lv, adapter);
    }
	public static <T> void handlePagedResult(Context context,
                                             PRMListView lv,
                                             AdapterBase<T> adapter,
                                             List<T> data,
                                             int curPageNo,
                                             int maxCountPerPage){
		if(lv == null || adapter == null){
			return;
		}
		// Loading the initial page clears the old rows, so a pull-down refresh replaces the list
		// instead of appending to it.
		if(curPageNo == lv.getInitialPageNo()){
			adapter.clearDataSimple();
		}
		adapter.addData(data);

		// The page counter moves only when rows arrived, so an empty page makes the next load ask
		// for the same page number again.
		int dataCount = CollectionUtil.size(data);
		if(dataCount > 0){
			lv.addPageNo();
		}
		// A full page means more may follow. With maxCountPerPage 20, a page of 20 sets hasMore
		// true and a page of 7 sets it false. A null list always sets it true, whatever its count.
		lv.setHasMore(
				data == null || dataCount >= maxCountPerPage
			);
		handleNoDataTip(context, lv, adapter);
	}

    public static <T> void handlePagedResult(Context context, PRMExpandableListView lv,
                                             ExpandableAdapterBase<T, ?> adapter, List<T> data,
                                             int curPageNo, int maxCountPerPage) {
        if(lv == null || adapter == null){
            return;
        }
        // The expandable variant follows the same first-page clear, page advance and has-more rule
        // as the list variants.
        if(curPageNo == lv.getInitialPageNo()){
            adapter.clearDataSimple();
        }
        adapter.addData(data);

        int dataCount = CollectionUtil.size(data);
        if(dataCount > 0){
            lv.addPageNo();
        }
        lv.setHasMore(
                data == null || dataCount >= maxCountPerPage
        );
        handleNoDataTip(context, lv, adapter);
    }

    public static <T> void handlePagedResult(Context context,
                                             PRMHeaderImageListView lv,
                                             AdapterBase<T> adapter,
                                             List<T> data,
                                             int curPageNo,
                                             int maxCountPerPage){
        if(lv == null || adapter == null){
            return;
        }
        // The header-image variant follows the same clear, append, page-advance and has-more
        // steps.
        if(curPageNo == lv.getInitialPageNo()){
            adapter.clearDataSimple();
        }
        adapter.addData(data);

        int dataCount = CollectionUtil.size(data);
        if(dataCount > 0){
            lv.addPageNo();
        }
        lv.setHasMore(
                data == null || dataCount >= maxCountPerPage
        );
        handleNoDataTip(context, lv, adapter);
    }
    public static <T> void handlePagedResult(Context context,
                                             PRMParallaxListView lv,
                                             AdapterBase<T> adapter,
                                             List<T> data,
                                             int curPageNo,
                                             int maxCountPerPage){
        if(lv == null || adapter == null){
            return;
        }
        // The parallax variant follows the same clear, append, page-advance and has-more steps.
        if(curPageNo == lv.getInitialPageNo()){
            adapter.clearDataSimple();
        }
        adapter.addData(data);

        int dataCount = CollectionUtil.size(data);
        if(dataCount > 0){
            lv.addPageNo();
        }
        lv.setHasMore(
                data == null || dataCount >= maxCountPerPage
        );
        handleNoDataTip(context, lv, adapter);
    }
}
