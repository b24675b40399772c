/*
 * Shows a paged, pull-to-refresh list of comments with a text and voice input bar below it. Both
 * first display and pull-to-refresh go through refreshData, which clears the list and resets
 * paging before querying. Load-more queries with the list's current page number. Playback in the
 * adapter is stopped whenever the fragment pauses.
 */
package com.beldador.android.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivezo.improver.prl.IOnRefreshListener;
import com.brivezo.improver.prl.PRMListView;
import com.brivezo.util.Progress;
import com.beldador.android.R;
import com.beldador.android.adapter.AdapterComment;
import com.beldador.android.core.UserManager;
import com.beldador.android.model.Voice;
import com.beldador.android.widget.InputTextVoiceLayout;

public class FragmentComment extends FragmentBase implements IOnRefreshListener, InputTextVoiceLayout.IOnInputListener {

    private PRMListView lv;

    private InputTextVoiceLayout layInputTextVoice;

    private AdapterComment mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

        mAdapter = new AdapterComment(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_production_comment, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        lv = (PRMListView) view.findViewById(R.id.lv);
        lv.setAdapter(mAdapter);
        lv.setIOnRefreshListener(this);

        layInputTextVoice = (InputTextVoiceLayout) view.findViewById(R.id.lay_input_text_voice);
        layInputTextVoice.setIOnInputListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A load starts only when the adapter is empty, so returning to the fragment keeps the
        // comments already shown.
        if (mAdapter.isEmpty()) {
            lv.showLoadingProgress();
            refreshData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any comment audio so that it does not keep playing after the fragment leaves the
        // screen.
        mAdapter.stopPlay();
    }

    private void refreshData(){
        // Clearing and resetting before the query makes the next request ask for page 1.
        mAdapter.clearData();
        lv.resetPageNo();
        sendQueryComments();
    }

    private void sendQueryComments(){
        int pageNo = lv.getPageNo();
        if(pageNo == 1){
        }
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    @Override
    public void loadMore() {
        sendQueryComments();
    }

    @Override
    public void sendText(String text) {
        // Input is acted on only after checkLogin passes for the current context.
        if (UserManager.checkLogin(mContext)) {
            Progress.showProgress(mContext);

        }
    }

    @Override
    public void sendVoice(Voice voice) {
        if (UserManager.checkLogin(mContext)) {
            Progress.showProgress(mContext);

        }
    }
}
