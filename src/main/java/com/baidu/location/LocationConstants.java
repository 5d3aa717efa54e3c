/*
 * Holds int codes, a service name and a temporary-data path shared across the package. Each int's
 * name repeats its value, and interface fields are implicitly public static final.
 */
package com.baidu.location;

import android.os.Environment;

interface LocationConstants {
	int VALUE_41 = 41;
	int VALUE_42 = 42;
	int VALUE_43 = 43;

	int VALUE_13 = 13;
	int VALUE_11 = 11;

	int VALUE_51 = 51;
	int VALUE_52 = 52;
	int VALUE_53 = 53;
	int VALUE_54 = 54;
	int VALUE_55 = 55;

	int VALUE_61 = 61;
	int VALUE_62 = 62;
	int VALUE_63 = 63;
	int VALUE_64 = 64;
	int VALUE_65 = 65;

	int VALUE_71 = 71;
	int VALUE_81 = 81;
	int VALUE_91 = 91;
	int VALUE_92 = 92;

	int VALUE_5120 = 5120;
	int VALUE_0 = 0;
	/**
	 * VALUE_1_B and VALUE_1 both equal 1, so a check against either matches the same code.
	 */
	int VALUE_1_B = 1;
	int VALUE_2 = 2;
	int VALUE_3 = 3;

	int VALUE_1 = 1;
	int VALUE_4 = 4;
	int VALUE_12 = 12;
	int VALUE_101 = 101;
	int VALUE_110 = 110;
	int VALUE_111 = 111;

	int VALUE_12000 = 12000;

	int VALUE_205 = 205;
	int VALUE_209 = 209;
	int VALUE_15 = 15;

	int VALUE_203 = 203;
	int VALUE_204 = 204;
	int VALUE_202 = 202;

	int VALUE_31 = 31;
	int VALUE_24 = 24;
	int VALUE_25 = 25;
	int VALUE_26 = 26;
	int VALUE_27 = 27;
	int VALUE_28 = 28;

	int VALUE_201 = 201;
	int VALUE_207 = 207;

	int VALUE_206 = 206;

	int VALUE_14 = 14;
	int VALUE_23 = 23;
	int VALUE_22 = 22;
	int VALUE_21 = 21;

	int VALUE_208 = 208;

	String SERVICE_NAME = "baidu_location_service";
	/**
	 * Computed once, when the interface is initialized, by appending /baidu/tempdata to the
	 * external storage path. Later changes to that path are not picked up.
	 */
	String TEMP_DATA_DIR = Environment.getExternalStorageDirectory().getPath()
			+ "/baidu/tempdata";
	int VALUE_56 = 56;
	int VALUE_57 = 57;
}
