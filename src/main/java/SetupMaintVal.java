public class SetupMaintVal
{  // describes a setup before production, or maintenance
	/**
	 * A copy is kept so that later changes to the source task don't alter this record.
	 */
	public Task task = new Task(); // This is a copy of the task that makes this setup
	public int  dur;            // duration of this setup (in blocks)
	public int  firstBlock;     // position of the first block of the setup (in blocks)
	public boolean restricted;        // Whether this setup is inside the restricted hours

    SetupMaintVal() { reset(); }
    public void reset()
    {
    	task.setIdle();
    	dur = 0;
        firstBlock = Constants.NO_BLOCK;
    	restricted = false;
    }
    
	/**
	 * An idle task marks the slot as unused, so reset() is what deactivates it.
	 */
	public boolean isActive() { return !task.isIdle(); }
	
	public void activate(Task t, int d, int fb, boolean rest)
	{
		// A fresh Task is created so the stored one never aliases the caller's task.
		task = new Task();
        task.items.first = t.items.first;  // id of the item to setup for
        task.items.second = t.items.second; // id of the second item to setup for
        task.type = t.type;
        
        dur = d;
        firstBlock=fb;
        restricted = rest;
	}
	
}
