/**
 * Holds one item's id, unit cost, starting stock and min/max stock as read from the instance file;
 * toString prints them as labelled lines.
 */
public class Item 
{
	public int id;
	public double	  cost; // cost per unit
	
	public int		historyStock; // Stock level at time 0
	public int      minStock;
	public int      maxStock;
	
	
	@Override
	public String toString()
	{
		String str = String.format(
				"ID: %d\n"
				+ "Cost: %.2f\n"
				+ "Stock: %d\n"
				+ "MinMax: %d , %d\n"
			, id, cost, historyStock, minStock, maxStock);
						        
		return str;
	}
}
