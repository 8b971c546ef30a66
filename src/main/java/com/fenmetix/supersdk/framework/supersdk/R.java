package com.fenmetix.supersdk.framework.supersdk;

/**
 * 自动生成R类
 */
public final class R {

	private R(){
	}
	
	public static final class style{
		public static final int super_dialog_style = 0x7f0a0013;
		
		private style(){
		}
	}
	
	public static final class layout{
		public static final int supersdk_dialog = 0x7f08002f;
		public static final int supersdk_toast = 0x7f080030;
		
		private layout(){
		}
	}
	
	public static final class id{
		public static final int super_dialog_confirm = 0x7f0600ae;
        public static final int super_dialog_content = 0x7f0600af;
        public static final int super_dialog_title = 0x7f0600b0;
        public static final int tv_super_toast = 0x7f0600bf;
        
        private id(){
        }
	}
	
	public static final class drawable{
		public static final int super_btn_bg = 0x7f05013b;
		public static final int super_dialog_bg = 0x7f05013c;
		public static final int super_line = 0x7f05013d;
		public static final int supersdk_toast_background_white = 0x7f05013f;
		
		private drawable(){
		}
	}
}
