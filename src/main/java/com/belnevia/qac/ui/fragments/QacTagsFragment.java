/*
 * Shows the server's tags in a grid and lets the user toggle them, starting from the names passed
 * in the key_tag_list argument. Once the view exists, onActivityCreated finds the grid, sets up
 * the adapter and the selected names, then requests the tags. The reply builds one TagBean per
 * name, keeps a deep copy as a snapshot and reports the initial selected count to the listener.
 * The host later calls getSelectedDataAndFinish to return the chosen names, or checkHasModified to
 * leave, which asks for confirmation when the tags differ from the snapshot.
 */
package com.belnevia.qac.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.belnevia.qac.QacManager;
import com.belnevia.qac.R;
import com.belnevia.qac.beans.TagBean;
import com.belnevia.qac.logic.DataParsingAdapter;
import com.belnevia.qac.logic.ICallback;
import com.belnevia.qac.logic.TagService;
import com.belnevia.qac.ui.adapter.BaseListAdapter;
import com.belnevia.qac.ui.views.QacTagItemView;
import com.belnevia.widget.dialog.CustomDialog;
import com.belnevia.widget.utils.ProgressUtils;

import java.util.ArrayList;

public class QacTagsFragment extends Fragment {

    private GridView mGridView;
    private TagsAdapter mTagsAdapter;

    protected QacManager mManager;

    private ArrayList<String> mSelectedList;

    private ArrayList<TagBean> mOriginalList;

    private QacTagItemView.OnItemSelectedListener onItemSelectedListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.qac_tags_fragment, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because getView() returns the inflated layout only
        // after onCreateView has returned.
        findViewById();
        initData();
        action();
    }

    private void findViewById() {
        mGridView = (GridView) this.getView().findViewById(R.id.qac_grid_view);
    }

    private void initData() {
        mTagsAdapter = new TagsAdapter(getActivity());
        mGridView.setAdapter(mTagsAdapter);
        mManager = QacManager.getInstance(getActivity());

        mSelectedList = new ArrayList<String>();
        // Without arguments or without that key, no tag starts selected.
        if (getArguments() != null) {
            ArrayList<String> list = getArguments().getStringArrayList("key_tag_list");
            if (list != null) {
                mSelectedList = list;
                Log.d("QacTagsFragment", "selected size:" + mSelectedList.size() + list.size());
            }
        }
    }

    private void action() {
        getData();
    }

    private void getData() {
        ProgressUtils.showProgress(getActivity());
        mManager.post("/oQaService?_m=getTagList", new ICallback() {
            @Override
            public void onSuccess(String url, String data, Object... objs) {
                Log.d("QacTagsFragment", "data:" + data);
                // A reply that arrives after the fragment is detached is dropped, since handleData
                // needs the activity.
                if (getActivity() != null)
                    handleData(data);
            }

            @Override
            public void onFailed(String url, int state, String msg, Object... objs) {
                // On failure only the progress is hidden; the grid stays empty, which
                // checkHasModified treats as unmodified.
                ProgressUtils.hideProgress();
            }
        });
    }

    private void handleData(String data) {
        String[] tagNames = DataParsingAdapter.obtainTagList(data);
        ArrayList<TagBean> list = new ArrayList<TagBean>();
        // Each tag's id is its index, and TagService picks its background and text colors by that
        // same index, so the order of names from the server decides the colors. A tag starts
        // selected when its name is among the names passed in.
        for (int i = 0; i < tagNames.length; i++) {
            TagBean tagBean = new TagBean();
            tagBean.setId(i);
            tagBean.setName(tagNames[i]);
            tagBean.setBgRes(TagService.getInstance(getActivity()).getBgRes(i));
            tagBean.setColorRes(TagService.getInstance(getActivity()).getTextColorRes(i));
            tagBean.setSelectedColorRes(TagService.getInstance(getActivity()).getSelectedTextColor());
            if (mSelectedList.contains(tagBean.getName()))
                tagBean.setSelected(true);
            list.add(i, tagBean);
        }
        mTagsAdapter.setList(list);
        mTagsAdapter.notifyDataSetChanged();
        // A deep copy, so later changes to the adapter's beans don't reach the snapshot that
        // checkHasModified compares against.
        mOriginalList = (ArrayList<TagBean>) TagService.getInstance(getActivity()).deepCopy(list);
        int selectedNum = TagService.getInstance(getActivity()).getSelectedNum(list);
        // Called without a null check, so setOnItemSelectedListener must run before the tag list
        // arrives; the null first argument carries only the count.
        onItemSelectedListener.onSelected(null, selectedNum);
        ProgressUtils.hideProgress();
    }

    public void getSelectedDataAndFinish() {
        mSelectedList.clear();

        // Rebuilds the result from the adapter's current selection, discarding the names passed
        // in.
        for (TagBean tagBean : mTagsAdapter.getList()) {
            if (tagBean.isSelected())
                mSelectedList.add(tagBean.getName());
        }

        Intent intent = new Intent();
        intent.putExtra("key_tag_list", mSelectedList);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    public void checkHasModified() {
        // An empty adapter, as before the tags load or after a failure, skips the comparison, and
        // that also keeps the still-unset snapshot from being used. Otherwise the two lists are
        // compared element by element through TagBean.equals.
        if (mTagsAdapter.getCount()!=0 && !mOriginalList.equals(mTagsAdapter.getList()))
            showAlertDialog();
        else
            getActivity().finish();
    }

    private void showAlertDialog() {
        Dialog dialog = new CustomDialog.Builder(getActivity())
                .setMessage(R.string.qac_tags_alert_msg)
                .setPositiveButton(R.string.qac_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        getActivity().finish();
                    }
                }).setNegativeButton(R.string.qac_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create();
        dialog.show();
    }

    public void setOnItemSelectedListener(QacTagItemView.OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public class TagsAdapter extends BaseListAdapter<TagBean> {

        public TagsAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // New rows are created in code rather than inflated; each row gets its tag, the whole
            // adapter list and the selection listener.
            if (convertView == null)
                convertView = new QacTagItemView(getContext());
            ((QacTagItemView) convertView).setModel(getItem(i), mTagsAdapter.getList());
            ((QacTagItemView) convertView).setOnItemClickListener(onItemSelectedListener);
            return convertView;
        }
    }

}
