import java.util.ArrayList;
import java.util.List;

public class Solution
{
	public List<Day> days = new ArrayList<Day>();  // list of planning (one for each day)
	/**
	 * Indexed by request id and holds the chosen day.
	 */
	public List<Integer>  shipmentDay = new ArrayList<Integer>(); // shipmentDay[request] = day number
	public double      cost = 0;

	Solution()
	{
	}
	
	@Override
	public String toString()
	{
		String str = 
			""
			; 
		// Days are labelled by their position in the list, starting at 0.
		int d = 0; // day counter
	    for(Day day:days)
	    {
	    	str += "===== day "+d+" =====\n";
	    	str += day.toString();
	    	str+="\n";						
	    	d++;
	    }
	    return str;
	}
}
