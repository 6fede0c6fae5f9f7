package com.brimelia.tools.util;

public final class R {
  public static final class anim {
    public static final int fade_in = 0x7f01000c;
    public static final int fade_out = 0x7f01000d;
  }
  public static final class array {
    public static final int array_share=0x7f030005;
  }
  public static final class attr {
    public static final int circular_parallax=0x7f04004d;
    public static final int inner_parallax_factor=0x7f040099;
    public static final int parallax_factor=0x7f0400c7;
    public static final int parallax_views_num=0x7f0400c8;
    public static final int sriv_border_color=0x7f0400ef;
    public static final int sriv_border_width=0x7f0400f0;
    public static final int sriv_left_bottom_corner_radius=0x7f0400f1;
    public static final int sriv_left_top_corner_radius=0x7f0400f2;
    public static final int sriv_mutate_background=0x7f0400f3;
    public static final int sriv_oval=0x7f0400f4;
    public static final int sriv_right_bottom_corner_radius=0x7f0400f5;
    public static final int sriv_right_top_corner_radius=0x7f0400f6;
  }
  public static final class color {
    public static final int sociallib_focus=0x7f06007d;
    public static final int sociallib_normal=0x7f06007e;
    public static final int transparent_color=0x7f060087;
  }
  public static final class drawable {
    public static final int dialog_bg=0x7f080083;
    public static final int dropshadow=0x7f080086;
    public static final int facebook=0x7f08008e;
    public static final int frame_tv=0x7f0800a1;
    public static final int googleplus=0x7f0800a5;
    public static final int icon_clip=0x7f0800aa;
    public static final int icon_email=0x7f0800ab;
    public static final int icon_facebook=0x7f0800ac;
    public static final int icon_facebook_disabled=0x7f0800ad;
    public static final int icon_gplus=0x7f0800ae;
    public static final int icon_gplus_disabled=0x7f0800af;
    public static final int icon_linkedin=0x7f0800b0;
    public static final int icon_linkedin_disabled=0x7f0800b1;
    public static final int icon_share=0x7f0800b2;
    public static final int icon_sms=0x7f0800b3;
    public static final int icon_twitter=0x7f0800b4;
    public static final int icon_twitter_disabled=0x7f0800b5;
    public static final int link=0x7f0800bb;
    public static final int linkedin=0x7f0800bc;
    public static final int post_button_nok=0x7f0800de;
    public static final int post_button_ok=0x7f0800df;
    public static final int selector_bg_social=0x7f0800eb;
    public static final int twitter=0x7f0800f2;
    public static final int video_fullscreen=0x7f0800f4;
    public static final int video_pause=0x7f0800f5;
    public static final int video_play=0x7f0800f6;
    public static final int video_timer=0x7f0800f7;
    public static final int webview_bg=0x7f0800f8;
  }
  public static final class id {
    public static final int appView=0x7f090022;
    public static final int datepicker=0x7f09005c;
    public static final int dialog_list=0x7f090062;
    public static final int dropshadow=0x7f090064;
    public static final int facebook_chars=0x7f09006a;
    public static final int facebook_link=0x7f09006b;
    public static final int facebook_message=0x7f09006c;
    public static final int facebook_post=0x7f09006d;
    public static final int facebook_social_name=0x7f09006e;
    public static final int facebook_social_title=0x7f09006f;
    public static final int facebook_user_name=0x7f090070;
    public static final int facebook_user_picture=0x7f090071;
    public static final int filter_logo=0x7f090077;
    public static final int filter_name=0x7f090078;
    public static final int image_id=0x7f0900aa;
    public static final int layout=0x7f0900ae;
    public static final int layout_root=0x7f0900af;
    public static final int menuView=0x7f0900c1;
    public static final int progress_bar=0x7f0900d0;
    public static final int progressbar_Horizontal=0x7f0900d4;
    public static final int timepicker=0x7f09016e;
    public static final int tintView=0x7f09016f;
    public static final int twitter_chars=0x7f090175;
    public static final int twitter_link=0x7f090176;
    public static final int twitter_message=0x7f090177;
    public static final int twitter_post=0x7f090178;
    public static final int twitter_social_name=0x7f090179;
    public static final int twitter_user_name=0x7f09017a;
    public static final int twitter_user_picture=0x7f09017b;
    public static final int vertical_view=0x7f09017f;
    public static final int video_control_layout=0x7f090180;
    public static final int video_duration=0x7f090181;
    public static final int video_frame=0x7f090182;
    public static final int video_fullscreen=0x7f090183;
    public static final int video_play_pause=0x7f090184;
    public static final int video_progress=0x7f090185;
    public static final int video_root=0x7f090186;
    public static final int video_surface=0x7f090187;
    public static final int video_surface_layout=0x7f090188;
    public static final int video_time=0x7f090189;
    public static final int video_timeline=0x7f09018a;
    public static final int webview=0x7f090193;
  }
  public static final class layout {
    public static final int datetime_view=0x7f0b0029;
    public static final int dialog=0x7f0b002b;
    public static final int dialog_webview=0x7f0b002d;
    public static final int facebook=0x7f0b0031;
    public static final int menu_app_view=0x7f0b0042;
    public static final int player_video_layout=0x7f0b0052;
    public static final int progressbar=0x7f0b0053;
    public static final int progressbar_large=0x7f0b0054;
    public static final int social_item=0x7f0b005a;
    public static final int twitter=0x7f0b005e;
    public static final int vertical_menu=0x7f0b005f;
  }
  public static final class string {
    public static final int access_permission=0x7f0d0043;
    public static final int ad_video_click_msg=0x7f0d0045;
    public static final int ad_video_msg=0x7f0d0046;
    public static final int ad_video_skip_countdown=0x7f0d0047;
    public static final int ad_video_skip_msg=0x7f0d0048;
    public static final int button_post=0x7f0d004b;
    public static final int clip_ok=0x7f0d004c;
    public static final int copy=0x7f0d0061;
    public static final int disconnecting=0x7f0d0063;
    public static final int error=0x7f0d0064;
    public static final int exit=0x7f0d0065;
    public static final int exit_title=0x7f0d0066;
    public static final int googleplus=0x7f0d0072;
    public static final int image_cropstart=0x7f0d0078;
    public static final int image_scaletype_custom=0x7f0d0079;
    public static final int linkedin=0x7f0d007b;
    public static final int loading=0x7f0d007c;
    public static final int logged_out=0x7f0d007d;
    public static final int logged_out_error=0x7f0d007e;
    public static final int no=0x7f0d007f;
    public static final int no_network=0x7f0d0080;
    public static final int no_network_list=0x7f0d0081;
    public static final int no_network_start=0x7f0d0082;
    public static final int on=0x7f0d0083;
    public static final int others=0x7f0d0084;
    public static final int post_published=0x7f0d0085;
    public static final int post_publishing_failed=0x7f0d0086;
    public static final int publishing=0x7f0d0087;
    public static final int reminder_later=0x7f0d0090;
    public static final int reminder_never=0x7f0d0091;
    public static final int reminder_ok=0x7f0d0092;
    public static final int share=0x7f0d009e;
    public static final int share_message=0x7f0d009f;
    public static final int source=0x7f0d00a0;
    public static final int title=0x7f0d00a8;
    public static final int toast_facebook_auth_fail=0x7f0d00aa;
    public static final int toast_facebook_auth_success=0x7f0d00ab;
    public static final int toast_facebook_not_connect=0x7f0d00ac;
    public static final int toast_facebook_too_many_characters=0x7f0d00ad;
    public static final int toast_twitter_auth_fail=0x7f0d00ae;
    public static final int toast_twitter_auth_success=0x7f0d00af;
    public static final int toast_twitter_too_many_characters=0x7f0d00b0;
    public static final int twitter_error_401=0x7f0d00b1;
    public static final int yes=0x7f0d00b3;
  }
  public static final class style {
    public static final int myProgressLarge=0x7f0e0169;
    public static final int myProgressSmall=0x7f0e016a;
    public static final int myBackgroundStyle = 0x7f0e0168;
  }
  public static final class styleable {
    public static final int[] ParallaxScroll = {
      0x7f04004d, 0x7f040099, 0x7f0400c7, 0x7f0400c8
    };
    public static final int ParallaxScroll_circular_parallax = 0;
    public static final int ParallaxScroll_inner_parallax_factor = 1;
    public static final int ParallaxScroll_parallax_factor = 2;
    public static final int ParallaxScroll_parallax_views_num = 3;
    public static final int[] SelectableRoundedImageView = {
      0x0101011d, 0x7f0400ef, 0x7f0400f0, 0x7f0400f1,
      0x7f0400f2, 0x7f0400f3, 0x7f0400f4, 0x7f0400f5,
      0x7f0400f6
    };
    public static final int SelectableRoundedImageView_android_scaleType = 0;
    public static final int SelectableRoundedImageView_sriv_border_color = 1;
    public static final int SelectableRoundedImageView_sriv_border_width = 2;
    public static final int SelectableRoundedImageView_sriv_left_bottom_corner_radius = 3;
    public static final int SelectableRoundedImageView_sriv_left_top_corner_radius = 4;
    public static final int SelectableRoundedImageView_sriv_mutate_background = 5;
    public static final int SelectableRoundedImageView_sriv_oval = 6;
    public static final int SelectableRoundedImageView_sriv_right_bottom_corner_radius = 7;
    public static final int SelectableRoundedImageView_sriv_right_top_corner_radius = 8;
  }
}
