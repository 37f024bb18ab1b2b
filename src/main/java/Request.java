/*
 * Holds one request: per-item demand, the indices of items with positive demand, allowed shipping
 * days and total cost, all filled in by the instance reader. isShipDayAllowed checks a day against
 * the allowed list.
 */
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Request
{
	public int     id;
	public List<Integer> demand;
	public List<Integer> items;
	public List<Integer> shippingDays;
	double   cost;
	
    Request()
	{
		demand    = new ArrayList<Integer>();
		items    = new ArrayList<Integer>();
		shippingDays = new ArrayList<Integer>();
	}
    
    /**
     * Linear scan of shippingDays that returns false for an empty list; for example with
     * shippingDays [1, 3], day 3 gives true and day 2 gives false.
     */
    boolean isShipDayAllowed(int dayId)
    {
    	Iterator<Integer> iterator = shippingDays.iterator();
    	while (iterator.hasNext())
    	{
    		int d = iterator.next();
    		if (d==dayId) return true;
    	}
    	return false;
    }

	@Override
	public String toString()
	{
		String str =
				  "ID: "+ id + "\n" 
				+ "Cost: "+ cost + "\n"
				+ "Demands: ";
		for (Integer d : demand)
			str += d + " ";
		
		str +=  "\nItems: ";
		for (Integer i : items)
			str += i + " ";
		
		str +=  "\nShipping days: ";
		for (Integer d : shippingDays)
			str += d + " ";
		
		str +=  "\n" ;
		return str;
	}
}
