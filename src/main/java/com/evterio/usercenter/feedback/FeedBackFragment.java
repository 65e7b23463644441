/*
 * Runs a feedback form in which the user picks one of three categories from a tag grid, types
 * content and a phone number, and may attach up to three images before submitting. Text watchers
 * copy both fields into `content` and `phone` and enable the submit view only while both are
 * non-empty. A tag click stores the chosen category in `type`. Submitting needs a logged-in user,
 * a phone of at least 11 characters and a network, and then hands a `PublishInfo` to the publish
 * service, writes an action log and finishes the host activity. Picked images come back through
 * `onResult`, which the host activity has to call.
 */
package com.evterio.usercenter.feedback;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evterio.base.model.PublishInfo;
import com.evterio.base.onair.OnAirConsts;
import com.evterio.base.router.Router;
import com.evterio.base.service.IService;
import com.evterio.base.service.log.ILog;
import com.evterio.base.service.log.StatisticsInfo;
import com.evterio.base.service.publish.IPublish;
import com.evterio.base.service.userdata.IUserData;
import com.evterio.base.utils.DPUtils;
import com.evterio.base.utils.NetUtils;
import com.evterio.base.utils.ToastUtils;
import com.evterio.ugc.createugc.BottomMenuDialog;
import com.evterio.ugc.createugc.UploadImageAdapter;
import com.evterio.usercenter.R;
import com.evterio.usercenter.bean.TagInfoModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.ninegrid.CommonPermissionsDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the image adapter's add-more listener, so the add cell in the image grid opens the
 * picker menu below.
 */
public class FeedBackFragment extends Fragment implements UploadImageAdapter.AddMoreListener {
    /**
     * Explanation text shown in `permissionsDialog` while storage and camera are being requested.
     */
    private static final String ReadPhotoPermissionLog ="“示例应用”需要读取设备上的照片及文件用于读取/写入图片、文件、或者使用相机拍摄照片、视频等功能";
    /**
     * Category key sent with the feedback. It starts as "advice" to match the tag that
     * `setTagData` marks selected, and each tag click replaces it.
     */
    private String type = "advice";
    private RecyclerView tagRecyclerView;
    private FeedBackTagAdapter tagAdapter;

    private EditText etContent, etPhone;
    /**
     * Both are refreshed on every keystroke and stay null until the user first types;
     * `TextUtils.isEmpty` counts null as empty.
     */
    private String content, phone;

    private RecyclerView ivRecyclerView;
    private UploadImageAdapter imageAdapter;
    /**
     * Width and height passed to the picker's image-loading override.
     */
    private int photoWidth = 200;
    /**
     * Current picked images, null until the first result. It is handed back to the picker so
     * earlier choices appear preselected.
     */
    private List<LocalMedia> mPhotoList;
    private TextView tvPublish;
    private BottomMenuDialog bottomMenu;

    /**
     * Request code for the runtime permission request, matched again in
     * `onRequestPermissionsResult`.
     */
    private static final int photo_code = 3211;
    private CommonPermissionsDialog permissionsDialog = null;
    /**
     * Storage comes first and camera second. The two-result branch of `onRequestPermissionsResult`
     * requires both entries granted.
     */
    private String[] permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.uc_fragment_feedback, container, false);
        // Order matters: `initView` finds `tagRecyclerView`, `setTagData` attaches it to a new
        // `tagAdapter`, and `setListener` then registers a click handler on that adapter.
        initView(view);
        setTagData();
        setListener();
        return view;
    }

    private void initView(View view) {
        permissionsDialog = new CommonPermissionsDialog(getContext());

        tagRecyclerView = view.findViewById(R.id.tag_recyclerView);
        etContent = view.findViewById(R.id.et_feed);
        ivRecyclerView = view.findViewById(R.id.image_recyclerView);
        etPhone = view.findViewById(R.id.et_feed_phone);
        tvPublish = view.findViewById(R.id.tv_submit);

        tagRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        tagRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Spacing for the 3-column grid. Columns 0 and 1 get an 18dp right gap and the
                // last column none; positions above 2 (from the second row on) get an 18dp top
                // gap. For example, position 4 gives 4%3=1, so it gets a right gap, and since 4>2
                // it gets a top gap.
                if(parent.getChildAdapterPosition(view)%3 != 2) {
                    outRect.right = DPUtils.dp2px(18);
                }

                if(parent.getChildAdapterPosition(view) >2) {
                    outRect.top = DPUtils.dp2px(18);
                }

                // Left and bottom are forced to zero so only the right and top gaps separate the
                // tags.
                outRect.left = 0;
                outRect.bottom=0;

            }
        });

        // A fresh manager is needed because one layout manager cannot serve two RecyclerViews.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        ivRecyclerView.setLayoutManager(manager);
        // Passing `this` routes the grid's add button to `onAddButtonClick`.
        imageAdapter = new UploadImageAdapter(getActivity(), this);
        ivRecyclerView.setAdapter(imageAdapter);
    }


    private void setTagData() {
        List<TagInfoModel> list = new ArrayList<>();
        tagAdapter = new FeedBackTagAdapter(getActivity());
        tagRecyclerView.setAdapter(tagAdapter);

        // The first tag starts selected, which matches the initial value of `type`.
        list.add(new TagInfoModel("功能建议", true, "advice"));
        list.add(new TagInfoModel("问题反馈", false, "problem"));
        list.add(new TagInfoModel("其他", false, "others"));

        tagAdapter.setDataList(list);
    }

    private void setListener() {
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field rather than `s`, so `content` always holds the full
                // current text.
                content = etContent.getText().toString();
                if(!TextUtils.isEmpty(content)) {
                    // The notice fires only at a length of exactly 300. A paste that jumps from
                    // below 300 to above it shows nothing.
                    if(content.length() == 300) {
                        ToastUtils.show("最多可输入300个字");
                    }
                }
                // Runs after `content` is updated so the enable check sees the new text.
                showSubmitStatus();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });


        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                phone = etPhone.getText().toString();
                showSubmitStatus();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        tagAdapter.setClickItem(new FeedBackTagAdapter.ClickItem() {
            @Override
            public void onClickItem(TagInfoModel tagInfoModel) {
                // Single selection: every tag is cleared first, and then only the clicked one is
                // marked.
                for(int i=0; i<tagAdapter.getDataList().size(); i++) {
                    tagAdapter.getDataList().get(i).setSelect(false);
                }
                tagInfoModel.setSelect(true);
                type = tagInfoModel.getType();
                // A full refresh redraws each tag so the old selection loses its highlight.
                tagAdapter.notifyDataSetChanged();
            }
        });

        tvPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A logged-out user is sent to login instead; the form keeps its input and can be
                // submitted after returning.
                if(IService.getService(IUserData.class).isLogined()) {
                    startCreate();
                }else {
                    Router.launchLoginActivity(view.getContext());
                }

                // Click tracking for analytics runs on both branches.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    private void startCreate() {
        // Rejects a missing phone or one shorter than 11 characters. For example, 10 digits shows
        // a toast and returns before the submit view is disabled; 11 or more characters pass with
        // no further format check.
        if(TextUtils.isEmpty(phone) || phone.length() <11) {
            ToastUtils.show("请输入正确的手机号");
            return;
        }
        // Disabled to block repeat taps while publishing. Only the no-network branch turns it back
        // on.
        tvPublish.setEnabled(false);
        List<String> list = new ArrayList<>();
        PublishInfo mInfo = new PublishInfo();
        // The current user's avatar and nickname fill the image path and title.
        mInfo.setImgPath(IService.getService(IUserData.class).getUserHead());
        mInfo.setTitle(IService.getService(IUserData.class).getNickName());
        mInfo.setContent(content);
        mInfo.setFeedbackPhone(phone);
        mInfo.setFeedbackTag(type);
        mInfo.setPublishType(4);
        // With images, the type is set to `IMAGES`, each path is added to the source list, the
        // first path becomes the cover URL and the count becomes the size. With none, the source
        // list is empty and the type is not set here.
        if (mPhotoList != null && mPhotoList.size() > 0) {
            for (LocalMedia localMedia : mPhotoList) {
                mInfo.setType(PublishInfo.PublishType.IMAGES);
                list.add(localMedia.getPath());
            }
            mInfo.setImgUrl(mPhotoList.get(0).getPath());
            mInfo.setImgSize(mPhotoList.size());
        }
        mInfo.setSource(list);

        // The network is checked after the info is built. On success, the publish service takes
        // over and the screen closes, so no publish result is awaited here.
        if(NetUtils.isNetworkAvailable()) {
            IService.getService(IPublish.class).startPublish(mInfo);
            addActionLogByPublicDoc();
            getActivity().finish();
        }else {
            tvPublish.setEnabled(true);
            ToastUtils.show("请您检查网络是否连接");
        }
    }


    /**
     * Records one action-log entry for the submission. Every field is a constant, so each submit
     * logs the same entry.
     */
    private void addActionLogByPublicDoc() {
        StatisticsInfo statisticalData = new StatisticsInfo();
        statisticalData.docId = "feedBack";
        statisticalData.source = "dazzle";
        statisticalData.docCompanyId = OnAirConsts.COMPANY_ID;
        statisticalData.bussinessType = "feedBack";
        statisticalData.docType = OnAirConsts.APP_CODE;
        statisticalData.pageId = "feedBack";
        statisticalData.name = "提交意见反馈";
        IService.getService(ILog.class).addActionLogByPublicDoc(statisticalData);
    }

    private void showSubmitStatus(){
        // Only checks that both fields are non-empty; the phone length is checked later in
        // `startCreate`.
        if(TextUtils.isEmpty(phone) || TextUtils.isEmpty(content)) {
            tvPublish.setEnabled(false);
        }else {
            tvPublish.setEnabled(true);
        }
    }

    @Override
    public void onAddButtonClick() {
        bottomMenu = new BottomMenuDialog.Builder(getActivity())
                .setTitle("添加素材")
                .addMenu("图片", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The menu is dismissed first so it does not stay above the picker or the
                        // permission dialog.
                        bottomMenu.dismiss();
                        int cameraPermission = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
                        int writePermission = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        // With both permissions granted, the gallery opens for images only, allows
                        // up to 3 picks and returns with request code 1.
                        if (cameraPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED) {
                            PictureSelector.create(getActivity())
                                    .openGallery(PictureMimeType.ofImage())
                                    .maxSelectNum(3)
                                    .glideOverride(photoWidth, photoWidth)
                                    .selectionMedia(mPhotoList)
                                    .forResult(1);
                        } else {
                            // Below API 23 permissions are granted at install time, so this branch
                            // does nothing there.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                                FeedBackFragment.this.requestPermissions(permission, photo_code);
                                // The explanation dialog opens alongside the system prompt rather
                                // than before it.
                                permissionsDialog.setTitleAndContent("存储权限和相机权限申请",ReadPhotoPermissionLog);
                                permissionsDialog.show();
                            }
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                })
                .create();
        bottomMenu.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // With two results, both must be granted to open the gallery; otherwise a long toast asks
        // the user to enable the permissions in system settings.
        if (grantResults.length == 2) {
            if (grantResults[0]==PackageManager.PERMISSION_GRANTED && grantResults[1]==PackageManager.PERMISSION_GRANTED) {
                if (requestCode == photo_code) {
                    PictureSelector.create(getActivity())
                            .openGallery(PictureMimeType.ofImage())
                            .maxSelectNum(3)
                            .glideOverride(photoWidth, photoWidth)
                            .selectionMedia(mPhotoList)
                            .forResult(1);
                    // Leaves right after launching the picker; the other outcomes of this branch
                    // end the method anyway.
                    return;
                }
            } else {
                Toast.makeText(getContext(), "未开启手机存储权限或者拍照权限,请前往系统设置",Toast.LENGTH_LONG).show();
            }
        } else {
            // For any other result count, only the first entry is checked. An empty array, such as
            // a cancelled prompt, goes to the toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (requestCode == photo_code) {
                    PictureSelector.create(getActivity())
                            .openGallery(PictureMimeType.ofImage())
                            .maxSelectNum(3)
                            .glideOverride(photoWidth, photoWidth)
                            .selectionMedia(mPhotoList)
                            .forResult(1);
                }
            }else {
                Toast.makeText(getContext(), "未开启手机存储权限或者拍照权限,请前往系统设置",Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Not an override. The selector is started from getActivity(), so its results reach the host
     * activity and get here only when forwarded.
     */
    public void onResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // The selector result replaces the whole list, so deselected images disappear, and
                // the adapter is refreshed with it.
                mPhotoList = PictureSelector.obtainMultipleResult(data);
                imageAdapter.setData(mPhotoList);
                imageAdapter.notifyDataSetChanged();
                Log.e("TAG", "onActivityResult:" + mPhotoList.size());
            }else if (requestCode == 2) {
                mPhotoList = PictureSelector.obtainMultipleResult(data);
                String path = "";
                if (mPhotoList != null && mPhotoList.size() > 0) {
                    for (LocalMedia medias : mPhotoList) {
                        path = medias.getPath();
                    }
                }
                if (!TextUtils.isEmpty(path) && !path.endsWith("mp4")) {
                    ToastUtils.show("暂不支持." + path.substring(path.lastIndexOf(".")+1, path.length()) + "格式视频");
                    if (mPhotoList != null) {
                        mPhotoList.clear();
                    }
                } else {
                    imageAdapter.setData(mPhotoList);
                    imageAdapter.notifyDataSetChanged();
                }

            }
        }

    }
    /**
     * These four lifecycle overrides each call the superclass and then forward the event to the
     * analytics helper, which tracks the fragment's page views.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
