package net.peltalor.lib.util;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.peltalor.lib.exception.InvalidParamException;

public class DateUtil {
	/**
	 * 2개의 number data 크기 비교 (max가 min보다 작으면 예외발생)
	 * @param Map map
	 * @param String maxKey
	 * @param String minKey
	 */
	public static void compareNum(Map<String,Object> map,String maxKey,String minKey) {
		//== 널 검사
		if(maxKey==null||maxKey.equals("")||minKey==null||minKey.equals("")) {
			throw new InvalidParamException("NULL KEY");
		}
		// Both values must be Strings. A numeric value makes this cast throw ClassCastException,
		// and non-numeric text makes parseDouble throw NumberFormatException.
		String maxStr = (String)map.get(maxKey);
		String minStr = (String)map.get(minKey);
		if(maxStr==null||maxStr.equals("")||minStr==null||minStr.equals(""))
			throw new InvalidParamException("NULL PARAMETER");
		//== 널 검사
		double max = Double.parseDouble(maxStr);
		double min = Double.parseDouble(minStr);
		// Equal values pass. "10" and "9.5" pass, while "9" and "10" throw.
		if(max<min)
			throw new InvalidParamException("min bigger than max");
	}
	
	/**
	 * 두 날짜 사이를 리스트로 만들어주는 기능(정상실행일 경우) / 오류 시 NULL return
	 * @param LocalDate startDate
	 * @param LocalDate endDate
	 * @return List<LocalDate>
	 */
	public static List<LocalDate> getDatesBetweenTwoDates(LocalDate startDate,LocalDate endDate){
		List<LocalDate> list = new ArrayList<LocalDate>();
		try {
			// endDate is excluded: 1 to 4 March gives the 1st, 2nd and 3rd. Equal dates give an
			// empty list. An end before the start, or a null argument, returns null.
			list = startDate.datesUntil(endDate)
					 .collect(Collectors.toList());
			return list;
		}catch (Exception e) {
			return null;
		}
	}
}
