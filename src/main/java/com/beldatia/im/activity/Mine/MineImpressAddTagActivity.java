/*
 * Screen where the user types a new impression tag or picks one from the system tag groups; the
 * confirm button then opens MineImpressAddTagOrItemActivity with that tag. afterViews requests the
 * tag groups, and onSuccess fills the list adapter with them. A tag tapped in the list goes
 * through sendTag and then getTagInfo, which enables the button only if no existing tag for hisId
 * has the same name. The impressTag extra decides which extra data (FriendEntity or mobile)
 * initExtras reads and the confirm click passes on, so initExtras must run before that click uses
 * those fields.
 */
package com.beldatia.im.activity.Mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatia.alacore.base.AlaBaseActivity;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.R;
import com.beldatia.im.activity.GuideActivity;
import com.beldatia.im.adapter.ImpressGetSysTagGroupAdapter;
import com.beldatia.im.libapi.pojo.FriendEntity;
import com.beldatia.im.libapi.pojo.ImpressSysTagGroupEntity;
import com.beldatia.im.libapi.pojo.ImpressTagEntity;
import com.beldatia.im.libapi.pojo.ImpressTagGroupListEntity;
import com.beldatia.im.libapi.pojo.ImpressTagListEntity;
import com.beldatia.im.libapi.vo.impress.ImpressGetSysTagGroupParams;
import com.beldatia.im.libapi.vo.impress.TagListParams;
import com.beldatia.im.libmanager.manager.impl.MineManagerImpl;
import com.beldatia.im.libmanager.uiinterface.ImpressSysTagGroupUI;
import com.beldatia.im.libmanager.uiinterface.ImpressTagListUI;

import java.util.List;

public class MineImpressAddTagActivity extends AlaBaseActivity implements ImpressSysTagGroupUI {

  private List<ImpressTagGroupListEntity> TagGroupList;
  private static final int INIT_PAGE = 1;
  private static final String METHOD_NAME = "getSysTagGroup";
  private ImageView ivBack;
  private Button btnRight;
  private TextView tvTitle;
  private EditText editText;
  private ImpressGetSysTagGroupAdapter impressGetSysTagGroupAdapter;
  private MineManagerImpl manager;
  /**
   * The tag sent on confirm; whichever was last, typing or a list tap, sets it.
   */
  private String mbiaoQian = "";
  private List<ImpressTagEntity> tagEntities;
  private FriendEntity friendEntity = new FriendEntity();
  private ListView listView;
  /**
   * Overwritten in initExtras by getInt, which gives 0 when the key is absent, so the default of 1
   * does not survive.
   */
  private int impressTag = 1;
  private String nick, hisId,mobile;
  private String mCurrentText;

  @Override
  public int getLayoutId() {
    return R.layout.activity_mine_impress_add_tag;
  }

  @Override
  public void initExtras(Bundle extras) {
    super.initExtras(extras);
    // For 0 or any value not listed, no branch matches and only nick and hisId are read; values 1
    // and 2 carry no extra data.
    impressTag = extras.getInt("impressTag");
    if (impressTag == 1){

    }else if (impressTag == 2){

    } else if (impressTag == 3){
      friendEntity = (FriendEntity) extras.getSerializable("FriendEntity");

    }else if (impressTag == 4){
      mobile = extras.getString("mobile");
    }else if (impressTag == 8){
      friendEntity = (FriendEntity) extras.getSerializable("FriendEntity");
    }

    nick =  extras.getString("nick");
    hisId =  extras.getString("hisId");
  }

  @Override
  public void initViews() {
    super.initViews();
    ivBack = (ImageView) findViewById(R.id.iv_left);
    btnRight = (Button) findViewById(R.id.iv_right2);
    tvTitle = (TextView) findViewById(R.id.tv_title);
    editText = (EditText) findViewById(R.id.et_tag);
    listView = (ListView) findViewById(R.id.general_list_view);
    editText.requestFocus();
    editText.addTextChangedListener(new MyTextWatcher());
    // The button starts disabled and is enabled only by typed text or by a list tag that passes
    // getTagInfo.
    btnRight.setEnabled(false);
    manager = new MineManagerImpl(this);
    impressGetSysTagGroupAdapter = new ImpressGetSysTagGroupAdapter(this, manager, new ImpressGetSysTagGroupAdapter.CallBack() {
      @Override
      public void sendTag(String tag) {
        mbiaoQian = tag;
        // Disabled while the lookup runs, so a tag just tapped cannot be confirmed before the
        // duplicate check answers.
        btnRight.setEnabled(false);
        if (!MiscUtils.isEmpty(mbiaoQian)) {
          AlaConfig.postOnUiThread(new Runnable() {
            @Override
            public void run() {
              getTagInfo(hisId,mbiaoQian);
            }
          });
        } else {
          btnRight.setEnabled(false);
        }
      }
    });
    listView.setAdapter(impressGetSysTagGroupAdapter);
  }

  @Override
  public void initListeners() {
    super.initListeners();
    ivBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MiscUtils.hideKeyBoard(editText);
        overridePendingTransition(R.anim.leftin_translate, R.anim.rightout_translate);
        finish();
      }
    });

    btnRight.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Guards the click so a disabled button never starts the next screen.
        if (btnRight.isEnabled()) {
          Intent intent = new Intent(MineImpressAddTagActivity.this, MineImpressAddTagOrItemActivity.class);
          Bundle bundle = new Bundle();
          if (impressTag == 1){
            bundle.putInt("impressTag",1);
          }else if (impressTag == 2){
            bundle.putInt("impressTag",2);
          }else if (impressTag == 3){
            bundle.putInt("impressTag",3);
            bundle.putSerializable("FriendEntity",friendEntity);
          }else if (impressTag == 4){
            bundle.putInt("impressTag",4);
            bundle.putString("mobile",mobile);
          }else if (impressTag == 8){
            bundle.putInt("impressTag",8);
            bundle.putSerializable("FriendEntity",friendEntity);
          }
          bundle.putString("nick",nick);
          bundle.putString("hisId",hisId);
          bundle.putString("tag",mbiaoQian);
          intent.putExtras(bundle);
          // If MineImpressAddTagOrItemActivity is already in the task, the activities above it are
          // finished and it is brought to the top.
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(intent);
          overridePendingTransition(R.anim.rightin_translate, R.anim.leftout_translate);
        }
      }
    });
  }

  /**
   * Checks only the first page of hisId's tags, by exact, case-sensitive name. Example: existing
   * tag "funny" and tapped "funny" gives the toast and a disabled button, while tapped "Funny"
   * enables it.
   */
  private void getTagInfo(String hisId,final String mbiaoQian){
    TagListParams tagListParams = new TagListParams();
    tagListParams.setPageNo(INIT_PAGE);
    if (!MiscUtils.isEmpty(hisId)) {
      tagListParams.setHisId(hisId);
      manager.requestList(tagListParams,new ImpressTagListUI(){
        @Override
        public void onSuccess(ImpressTagListEntity response) {
          tagEntities = response != null ? response.getTagList() : null;
          // On a null response the button keeps whatever state it already had. With no tags
          // there is nothing to clash with.
          if (response != null && MiscUtils.isNotEmpty(tagEntities)) {
            for (ImpressTagEntity tag:tagEntities
            ) {
              // This mbiaoQian is the final parameter, which shadows the field of the same name.
              if(mbiaoQian.equals(tag.getName())){
                MiscUtils.showMessageToast("你所创建的标签已经存在，换一个试试吧～");
                btnRight.setEnabled(false);
                return;
              }
            }
            btnRight.setEnabled(true);
          } else if (response != null) {
            btnRight.setEnabled(true);
          }
        }

        @Override
        public void onFailure() {
          // A failed lookup leaves the tapped tag unconfirmable.
          btnRight.setEnabled(false);
        }
      });
    }else {
      // With no hisId there is nothing to check against, so a list tag cannot be confirmed.
      btnRight.setEnabled(false);
    }
  }
  @Override
  public void afterViews() {
    super.afterViews();
    ImpressGetSysTagGroupParams impressGetSysTagGroupParams = new ImpressGetSysTagGroupParams();
    impressGetSysTagGroupParams.setOrderType("0");
    impressGetSysTagGroupParams.setSource("2");
    manager.impressGetSysTagGroup(impressGetSysTagGroupParams,this);
    GuideActivity.showGuidePage(this, 6);
  }

  @Override
  public void onSuccess(ImpressSysTagGroupEntity response) {
    TagGroupList = response != null ? response.getTagGroupList() : null;
    // A null or empty group list leaves the adapter's current contents unchanged.
    if (response != null && MiscUtils.isNotEmpty(TagGroupList)) {
      impressGetSysTagGroupAdapter.update(TagGroupList);
    }
  }

  @Override
  public void onFailure() {

  }

  private class MyTextWatcher implements TextWatcher {
    private boolean firstTimeChange = true;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
           int currentSize = 0 ;
      if(MiscUtils.isNotEmpty(mCurrentText)){
        currentSize = mCurrentText.length();
      }
      mCurrentText = s.toString();
      // Example: typing "abc" sets mbiaoQian to "abc" and enables the button. Deleting every
      // character disables the button but leaves mbiaoQian as "abc", so the stale value cannot be
      // sent. Clearing the field also disables a button that an earlier list tap had enabled.
      if (s.length() > 0) {
        btnRight.setEnabled(true);
        mbiaoQian = editText.getText().toString();
      }else{
        btnRight.setEnabled(false);
      }
    }
  }
}
