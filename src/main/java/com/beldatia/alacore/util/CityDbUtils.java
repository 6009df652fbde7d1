/*
 * On first use, lazily parses a raw resource of code,name lines into three static indexes: every
 * area by code in file order, the province rows, and the cities grouped by their province code.
 * Parsing makes two passes, so a province's municipality flag depends on whether any city row maps
 * to it, whatever the row order. Each public getter calls loadIfNeed first, and the list getters
 * return copies, so callers cannot change the shared lists.
 */
package com.beldatia.alacore.util;

import com.beldatia.alacore.R;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.entity.AreaData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 省市数据查询
 * 
 * 数据来自 res/raw/ala_area.txt（每行“编码,名称”），第一次使用时读入内存。
 * 编码后四位为0000的是省级，其余属于编码前两位相同的省；没有下级城市的省级地区是直辖市。
 */
public class CityDbUtils {
	private static final String PROVINCE_SUFFIX = "0000";

	/** 所有地区，按文件顺序 */
	private static Map<String, AreaData> areaMap;
	/** 省编码 -> 下级城市 */
	private static Map<String, List<AreaData>> cityMap;
	private static List<AreaData> provinceList;

	/**
	 * synchronized so that concurrent first callers parse only once; areaMap is assigned last, and
	 * its non-null value marks the load as finished.
	 */
	private static synchronized void loadIfNeed() {
		if (areaMap != null) {
			return;
		}
		List<String[]> rows = new ArrayList<String[]>();
		InputStream in = AlaConfig.getContext().getResources().openRawResource(R.raw.ala_area);
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				// Blank lines and lines starting with # are skipped; split with limit 2 keeps any
				// further commas inside the name.
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				String[] parts = line.split(",", 2);
				if (parts.length == 2) {
					rows.add(new String[] { parts[0].trim(), parts[1].trim() });
				}
			}
		} catch (IOException e) {
			LogUtils.w("CityDbUtils", "read area data failed:" + e);
		} finally {
			DataUtils.close(in);
		}

		// 先统计每个省有没有下级城市
		Map<String, Integer> childCount = new HashMap<String, Integer>();
		for (String[] row : rows) {
			// Counts each non-province row under its derived province code, for example 330100
			// maps to 330000 and raises its count.
			if (!isProvinceCode(row[0])) {
				String parent = provinceCodeOf(row[0]);
				Integer count = childCount.get(parent);
				childCount.put(parent, count == null ? 1 : count + 1);
			}
		}

		Map<String, AreaData> areas = new LinkedHashMap<String, AreaData>();
		Map<String, List<AreaData>> cities = new HashMap<String, List<AreaData>>();
		List<AreaData> provinces = new ArrayList<AreaData>();
		for (String[] row : rows) {
			String code = row[0];
			AreaData area;
			if (isProvinceCode(code)) {
				area = new AreaData(code, row[1], null, !childCount.containsKey(code));
				provinces.add(area);
			} else {
				String parent = provinceCodeOf(code);
				area = new AreaData(code, row[1], parent, false);
				List<AreaData> list = cities.get(parent);
				if (list == null) {
					list = new ArrayList<AreaData>();
					cities.put(parent, list);
				}
				list.add(area);
			}
			areas.put(code, area);
		}
		cityMap = cities;
		provinceList = provinces;
		areaMap = areas;
	}

	private static boolean isProvinceCode(String code) {
		// A province code must be exactly six characters ending in 0000; other codes take the city
		// path, where provinceCodeOf needs at least two characters.
		return code.length() == 6 && code.endsWith(PROVINCE_SUFFIX);
	}

	private static String provinceCodeOf(String code) {
		return code.substring(0, 2) + PROVINCE_SUFFIX;
	}

	/** 所有省级地区（含直辖市） */
	public static List<AreaData> getProvinceList() {
		loadIfNeed();
		return new ArrayList<AreaData>(provinceList);
	}

	/** 某省的下级城市，直辖市或未知编码返回空列表 */
	public static List<AreaData> getCityListByProvinceCode(String provinceCode) {
		loadIfNeed();
		List<AreaData> list = provinceCode == null ? null : cityMap.get(provinceCode);
		return list == null ? new ArrayList<AreaData>() : new ArrayList<AreaData>(list);
	}

	/** 按编码查找地区，找不到返回null */
	public static AreaData getAreaByCode(String code) {
		if (code == null) {
			return null;
		}
		loadIfNeed();
		// Trims the code, which matches the trimmed keys stored at load.
		return areaMap.get(code.trim());
	}

	/**
	 * 城市所属的省；直辖市（省级编码）返回它自己，找不到返回null
	 */
	public static AreaData getParentAreaByCode(String code) {
		AreaData area = getAreaByCode(code);
		if (area == null) {
			return null;
		}
		// A null parent code marks a province-level entry, which is returned as itself; for a
		// city, the parent lookup can still return null if that province row is missing.
		if (area.getParentCode() == null) {
			return area;
		}
		return getAreaByCode(area.getParentCode());
	}
}
