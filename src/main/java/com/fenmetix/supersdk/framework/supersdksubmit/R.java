package com.fenmetix.supersdk.framework.supersdksubmit;

/**
 * 自动生成R类
 */
public final class R {
	
	private R(){
	}

	public static final class string{
		public static final int app_name = 0x7f090019;
		
		private string(){
		}
	}
}
