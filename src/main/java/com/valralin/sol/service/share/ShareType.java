/*
 * Pairs each share destination with an icon, a title string and a messenger-name string resource,
 * and gives each constant its own share implementation that hands the call to a matching service.
 * Callers pick a constant, read its resource IDs for display, then call share with a context,
 * chooser title and data map. Each call builds a fresh service, so no share state is kept between
 * calls. A CoreException from a service passes straight through to the caller.
 */
package com.valralin.sol.service.share;

import android.content.Context;

import com.valralin.sol.R;
import com.valralin.sol_core.service.rest.exception.CoreException;

import java.util.Map;

/**
 * <p>
 * 공유 타입 서비스 Enum.
 */
public enum ShareType implements Sharable {
  KAKAOTALK(R.drawable.icon_kakao, R.string.share_kakaotalk_title, R.string.messenger_kakaotalk) {
    @Override
    public boolean share(Context context, String title, Map<String, Object> dataSet) throws CoreException {
      return new KakaoShareService().share(context, title, dataSet);
    }
  },

  FACEBOOK(R.drawable.icon_facebook, R.string.share_facebook_title, R.string.messenger_facebook) {
    @Override
    public boolean share(Context context, String title, Map<String, Object> dataSet) throws CoreException {
      return new FacebookShareService().share(context, title, dataSet);
    }
  },

  INSTAGRAM(R.drawable.icon_insta, R.string.share_instagram_title, R.string.messenger_insta) {
    @Override
    public boolean share(Context context, String title, Map<String, Object> dataSet) throws CoreException {
      return new InstagramShareService().share(context, title, dataSet);
    }
  },

  LINE(R.drawable.icon_line, R.string.share_line_title, R.string.messenger_line) {
    @Override
    public boolean share(Context context, String title, Map<String, Object> dataSet) throws CoreException {
      return new LineShareService().share(context, title, dataSet);
    }
  },

  TWITTER(R.drawable.icon_twitter, R.string.share_twitter_title, R.string.messenger_twitter) {
    @Override
    public boolean share(Context context, String title, Map<String, Object> dataSet) throws CoreException {
      return new TwitterShareService().share(context, title, dataSet);
    }
  },

  /**
   * SYSTEM passes share_etc_title as both title and messenger name, so getTitleRscId and
   * getMessengerName return the same resource ID for it.
   */
  SYSTEM(R.drawable.icon_etc, R.string.share_etc_title, R.string.share_etc_title) {
    @Override
    public boolean share(Context context, String title, Map<String, Object> dataSet) throws CoreException {
      return new SystemShareService().share(context, title, dataSet);
    }
  };

  /**
   * The three fields hold Android resource IDs set once by the constructor; getTitleRscId is the
   * getter for title.
   */
  private int iconId;
  private int title;
  private int messengerName;

  /**
   * 생성자 {@link ShareType}.
   * @param iconId    아이콘 이미지
   * @param title     제목 문자열 ID
   * @param messengerName 메신저 문자열
   */
  ShareType(int iconId, int title, int messengerName) {
    this.iconId = iconId;
    this.title = title;
    this.messengerName = messengerName;
  }

  public int getIconId() {
    return iconId;
  }

  public int getTitleRscId() {
    return title;
  }

  public int getMessengerName() {
    return messengerName;
  }
}
