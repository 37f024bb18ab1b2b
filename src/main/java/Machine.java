/*
 * Holds one machine's scalar settings from the instance file plus per-item efficiency and
 * item-by-item setup duration and large-setup matrices. The instance reader fills efficiency one
 * item per line and gives every machine the same matrix objects. toString renders every field as
 * labelled text lines.
 */
import java.util.ArrayList;
import java.util.List;

public class Machine 
{
	public int id;
	public int historySetup;   // need initial setup?
    public int historyMaint;  // need maintenance?
    public int maxDaysNoMaint; // Max number of days without maintenance allowed
    public int maintDuration; // Maintenance duration
    
    public List<Integer> efficiency = new ArrayList<Integer>(); // efficiency[item]
    public List<Integer> itemsProduced = new ArrayList<Integer>(); // itemsProduced[item]
    public List< List <Integer> > setupDuration = new ArrayList<List<Integer>>(); // setupDuration[itemBefore][itemAfter]
    public List< List <Boolean> > largeSetups = new ArrayList<List<Boolean>>(); // largeSetup[itemBefore][itemAfter]
    
    Machine()
	{
	}
	
	@Override
	public String toString()
	{
		String str = String.format(
				  "ID: %d\n"
				+ "Setup: %d\n"
				+ "Main: %d\n"
				+ "NoMaint: %d\n"
				+ "MaintDur: %d\n"
			, id, historySetup, historyMaint, maxDaysNoMaint, maintDuration);
				
		str += "Efficiency: ";
        for (Integer ei : efficiency)
        	str += ei + " ";
        
        str += "\nItems allowed: ";
        for (Integer i : itemsProduced)
        	str += i + " ";
        
        str += "\nSETUPS\n";
        // Each matrix row prints on its own line; because all machines share the same matrices,
        // these sections print identically for every machine.
        for (List<Integer> ls : setupDuration)
        {
        	for (Integer sd : ls)
        		str += sd + " ";
        	str += "\n";
        }
        str += "LARGE-SETUPS:\n";
        for (List<Boolean> ls : largeSetups)
        {
        	for (Boolean b : ls)
        		str += b + " ";
        	str += "\n";
        }
        return str;
	}
	
}
