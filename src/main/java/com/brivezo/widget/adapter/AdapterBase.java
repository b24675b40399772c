/*
 * Base list adapter that keeps its items in one List and answers count, item and id queries from
 * it, with positions used as ids. Each mutator comes in a pair. The Simple form only changes the
 * list, while the other also calls notifyDataSetChanged, so several Simple calls can be batched
 * before one notify. The list is created lazily, so reads before any setData see an empty adapter.
 */
package com.brivezo.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brivezo.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础Adapter
 */
public abstract class AdapterBase<T> extends KAdapter {

	protected final String TAG = "adapter." + getClass().getSimpleName();
	protected Context mContext;
	protected List<T> data;

	public AdapterBase() {
	}

	public AdapterBase(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public T getItem(int position) {
		// Out-of-range or negative positions return null instead of throwing.
		if (data == null || position >= data.size() || position < 0)
			return null;

		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEmpty() {
		return getCount() == 0;
	}

	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);

	public void setData(List<T> data) {
		setDataSimple(data);
		notifyDataSetChanged();
	}

	public void setDataSimple(List<T> data) {
		// Null becomes an empty list. A non-null list is kept as given, not copied, so outside
		// changes to it show in the adapter.
		if (data == null)
			this.data = new ArrayList<T>();
		else
			this.data = data;
	}

	public void addData(List<T> data) {
		addDataSimple(data);
		notifyDataSetChanged();
	}
	
	public void addDataSimple(List<T> data) {
		if (this.data == null)
			this.data = new ArrayList<T>();

		CollectionUtil.addAll(this.data, data);
	}
	
	public void addData(T data) {
		addDataSimple(data);
		notifyDataSetChanged();
	}
	
	public void addDataSimple(T data) {
		if (this.data == null)
			this.data = new ArrayList<T>();

		List<T> addedData = new ArrayList<T>();
		addedData.add(data);
		CollectionUtil.addAll(this.data, addedData);
	}

	public List<T> getData() {
		if (data == null)
			data = new ArrayList<T>();
		return data;
	}
	
	public void clearData() {
		clearDataSimple();
		notifyDataSetChanged();
	}
	
	public void clearDataSimple() {
		if (data != null)
			data.clear();
	}
	
	public boolean removeDataSimple(T data) {
		boolean result = false;
		if (data == null) {
			return false;
		}
		try {
			// If no list was ever set this throws; the exception is caught and printed, and false
			// is returned.
			result = this.data.remove(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public boolean removeData(T data) {
		boolean result = removeDataSimple(data);
		notifyDataSetChanged();
		return result;
	}
}
