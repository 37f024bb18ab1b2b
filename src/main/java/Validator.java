import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

/**
 * Checks a Solution against an Instance, collects an error message and count, and recomputes the
 * cost so it can be compared with the reported one.
 */
public class Validator {
  private Instance instance;
  private Solution solution;
	
  //error handling 
  private String message;
  private int errCounter;	
  //auxiliary signals 
  //last setup item per machine
  //initialized from the instance history
  private List<Integer> setups;
  //inventory per item type
  //initialized from the instance history
  private List<Integer> stock;
  //days no maintenance per machine
  //initialized from the instance history
  private List<Integer> daysNoMaint;
  //stored if and when a maintenance is executed 
  private List<List<Boolean>> maintDays;
  //stored shipments
  private List<Integer> shipDay;

  //Constructor 
  Validator(Instance instance, Solution solution) {
    this.instance = instance;
    this.solution = solution;
    this.message = "";
    this.errCounter = 0;
  }
	
  //solution validation function --------------------------------------------------------------------------------------------------------------

  // PUBLIC SOLUTION VALIDATION
  public boolean isSolutionValid() {
    //initialize auxiliary signals
    initialize(); 		
    // The day loop must run before (b) and (d), since they read maintDays and shipDay, which only
    // the day loop fills.
    double cost = 0;
    //(a) validate each day assignment
    for(int d = 0; d < instance.numDays; ++d) {
      // Days must be validated in order, because validateDay carries setups, stock, maintDays and
      // shipDay from one day into the next. The stock penalty after it reads the stock that this
      // day's shipments have already updated.
      boolean valDay = validateDay(d, solution.days.get(d));
      if(!valDay) {
        addErrorMessage(String.format("  Error in day %d (see message above)\n", d));
      }
      //possible stock penalties 
      cost += evaluateDayStockPenalties();
    }
    //(b) validate min/max no maintenance days per machine
    boolean valMsDays = validateNoMaintenanceDays();
    if(!valMsDays){
      addErrorMessage(String.format("  Error in maximum periods between machine maintenance (see message above)\n"));
    }
    //(c) validate consecutive night shift constraint
    boolean valNs = validateConsecutiveNightShifts();
    if(!valNs){
      addErrorMessage(String.format("  Error in minimum consecutive night shifts (see message above)\n"));
    }
    //(d) validate shipment
    boolean valSDs = validateShippingDays();
    if(!valSDs){
      addErrorMessage(String.format("  Error in shipping days or unserved requests (see message above)\n"));
    }
    //(e) evalute costs
    cost += evaluateShiftCosts();
    cost += evaluateUnservedCosts();
    //(f) validate reported cost with exact 2d precision
    double cost2d = Double.parseDouble(String.format(Locale.ROOT, "%.2f",cost));
    if (Math.abs(solution.cost - cost2d) > Constants.EPSILON ) {
      addErrorMessage(String.format("  Invalid cost computation. The correct is (%.2f) but solution reports (%.2f)\n", cost2d, solution.cost));
    }
    //finalize message
    finalizeMessage();
    //validation response
    if(errCounter == 0) { //sucessfull validation
      // errCounter also counts the "see message above" summary lines, so a single fault usually
      // adds several errors.
      return true; 
    }else { //validation with errors
      return false; 
    }
  }
  
  //public getters
  public String getMessage() { return this.message;}
  public int getErrorCount() { return this.errCounter;}
	
  //solution validation methods -----------------------------------------------------
  private void addErrorMessage(String errMsg) {
    this.message += errMsg ;
    this.errCounter += 1;
  }
	
  private void finalizeMessage() {
    if(errCounter == 0) {
      message = "No errors found\n";
    }else {
      message = String.format("I found the following errors (%d):\n%s", errCounter, message);
    }
  }
	
  // initializes the validation signals
  private void initialize() {
    // The state is reset so that the validator can run again on the same objects.
    message = "";
    errCounter = 0;
    //last setup item per machine
    setups = new ArrayList<>();
    //days no maintenance
    daysNoMaint = new ArrayList<>();
    //stock per item type
    stock = new ArrayList<>();
    //store if machine done maintenance in day d
    maintDays = new ArrayList<>();
    //accounts for shipping
    shipDay = new ArrayList<>( Collections.nCopies(instance.numRequests,Constants.NO_SHIPMENT) );
    // Every request starts as NO_SHIPMENT. Each machine gets numDays false entries in maintDays.
    for(int m = 0; m < instance.numMachines; ++m) {
      //initial values from data
      setups.add(instance.machines.get(m).historySetup);
      //days no maintenance
      daysNoMaint.add(instance.machines.get(m).historyMaint);
      maintDays.add(new ArrayList<>());
      for(int d = 0; d < instance.numDays; ++d) {
        maintDays.get(m).add(false);
      }
    }
    //stock per item type
    for(int i = 0; i < instance.numItems; ++i) {
      stock.add(instance.items.get(i).historyStock);
    }
  }
	
  // Validates the maximum number of days between maintenances
  private boolean validateNoMaintenanceDays() {
    boolean result = true;
    for(int m = 0; m < instance.numMachines; ++m) {
      for(int d = 0; d < instance.numDays; ++d) {
        if(!maintDays.get(m).get(d)) {
          // The count starts from historyMaint, so days before the horizon count too. With
          // historyMaint 3, a maximum of 5 and maintenance on day 3, the count reaches 6 and is
          // reported. The maintenance day itself is not counted.
          daysNoMaint.set(m, daysNoMaint.get(m)+1);
        }else {
          //verify and reset
          if(daysNoMaint.get(m) > instance.machines.get(m).maxDaysNoMaint) {
            addErrorMessage(String.format("  Invalid maintenance schedule for machine %d. Machine goes %d days without maintenance, which exceeds the maximum of %d days\n", m, daysNoMaint.get(m), instance.machines.get(m).maxDaysNoMaint));
            result = false;
          }
          //reset
          daysNoMaint.set(m, 0);
        }
      }
      //validate last chunk of days without maintenance
      if(daysNoMaint.get(m) > instance.machines.get(m).maxDaysNoMaint) {
        addErrorMessage(String.format("  Invalid maintenance schedule for machine %d. Machine goes %d days without maintenance, which exceeds the maximum of %d days\n", m, daysNoMaint.get(m), instance.machines.get(m).maxDaysNoMaint));
        result = false;
      }
    }
    return result;
  }
	
  // Validates the minimum length of consecutive night shift sequences
  private boolean validateConsecutiveNightShifts() {
    boolean result = true;
    int cnights = instance.historyNightDays;
    //iterate through the days
    for(int d = 0; d < instance.numDays; ++d) {
      if(solution.days.get(d).hasNightShift) {
        cnights++;
      }else {
        // A run is checked only when it ends inside the horizon. A run that is still open on the
        // last day is charged in evaluateShiftCosts instead. For example, with a minimum of 3,
        // historyNightDays 1 and a night on day 0, the run ends at day 1 with length 2 and is
        // reported.
        if(cnights > 0 && cnights < instance.minNightShifts) {
          addErrorMessage(String.format("  Invalid night consecutive night shift sequence of %d days ending in day %d (sequence is shorter than minimum %d)\n", cnights, d, instance.minNightShifts));
          result = false;
        }
        //reset 
        cnights = 0;
      }
    }
    return result;
  }
	
  // Validates the tasks, shipments and stock levels of a single day
  private boolean validateDay(int dayId, Day day) {
    //production per item 
    List<Integer> prod = new ArrayList<>(Collections.nCopies(instance.numItems,0));
    boolean result = true;
    //iterates across machines	
    for(int m = 0; m < instance.numMachines; ++m) {
      //local machine validation
      boolean valDayM = validateMachineDay(dayId, m, day.tasks.get(m), setups, prod, maintDays.get(m));
      if(!valDayM) {
        addErrorMessage(String.format("  Error in day %d for machine %d (see message above)\n", dayId, m));
        result = false;
      }
      //night shift flag consistency
      boolean valNightFlag = checkNightShiftFlag(dayId, day.tasks.get(m), day.hasNightShift);
      if(!valNightFlag) {
        addErrorMessage(String.format("  Invalid night shift flag in day %d (see message above)\n", dayId));
        result = false;
      }
    }
    //check parallel maintenance and large setup
    boolean hasParLsM = checkParallelMaintenanceLargeSetup(day);
    if(hasParLsM) {
      addErrorMessage(String.format("  Invalid schedule of parallel blocks with maintenance and/or large setup in day %d\n", dayId));
      result = false;
    }

    //validate shipments of requests
    //quantity per item
    List<Integer> qis = new ArrayList<>(Collections.nCopies(instance.numItems,0));
    //There is a two-stage shipping: (i) allowed to ship within the correct period, and (ii) shipped once
    for(int r : day.shippedRequests) {
      //(i)
      if(!instance.requests.get(r).isShipDayAllowed(dayId)) {
        addErrorMessage(String.format("  Invalid shipping day %d for request %d (%d is not within the allowed shipping days)\n", dayId, r, dayId));
        result = false;
      }
      //(ii)
      else if(shipDay.get(r) != Constants.NO_SHIPMENT) {
        addErrorMessage(String.format("  Error by trying to ship request %d twice, detected in day %d\n", r,dayId));
        result = false;
      }
      // The ship day is recorded, and the quantities are added, even when the shipment was
      // reported as invalid. A later duplicate shipment is therefore still detected.
      shipDay.set(r,dayId);
      //add up quantity per item
      for(int i : instance.requests.get(r).items) {
        qis.set(i,qis.get(i) + instance.requests.get(r).demand.get(i)); 
      }
    }
    //check availability and proper shipping quantities
    for(int i = 0; i < instance.numItems; ++i) {
      // Goods produced on the same day may be shipped on that day.
      if(qis.get(i) > prod.get(i) + stock.get(i)) {
        addErrorMessage(String.format("  Invalid shipment of %d items of type %d in day %d. There are only %d in stock\n", qis.get(i), i, dayId, prod.get(i) + stock.get(i)));
        result = false;
      }
      //update stock
      stock.set(i,stock.get(i) + prod.get(i) - qis.get(i));
      //maximum stock level
      if(stock.get(i) > instance.items.get(i).maxStock) {
        addErrorMessage(String.format("  Invalid stock level for day %d. Stock of %d items type %d exceed the maximum of %d\n", dayId, stock.get(i), i, instance.items.get(i).maxStock));
        result = false;
      }
    }
    return result;
  }
  
  // Detects parallel maintenance and/or large setup tasks
  boolean checkParallelMaintenanceLargeSetup(Day day) {
    boolean result = false;
    //iterate over the shared blocks
    for(int b = instance.be; b <= instance.bl; b++) {
      int tasksB = 0;
      for(int m = 0; m < instance.numMachines; m++) {
        if(day.tasks.get(m).get(b).isMaintenance()) { //machine has a maintenance assigned
          tasksB++;
        }
        else if(day.tasks.get(m).get(b).isSetup()) { //machine has a setup task
          int i = day.tasks.get(m).get(b).items.first;
          int j = day.tasks.get(m).get(b).items.second;
          // largeSetups is indexed by source item i, then target item j.
          if(instance.machines.get(m).largeSetups.get(i).get(j)) { //large setup detected
            tasksB++;
          }
        }
      }
      //more than one machine with a task assigned?
      if(tasksB > 1) {
        addErrorMessage(String.format("  Invalid parallel tasks (maintenance and/or large setup) in block %d\n", b));
        result = true;
      }
    }
    return result;
  }
  
  // Validates that night shift blocks are only used with the night shift flag
  boolean checkNightShiftFlag(int dayId, List<Task> mach, boolean hasNight) {
    boolean result = true;
    //night shift blocks
    for(int b= instance.bo+1; b < instance.numBlocks; b++) {
      if(! mach.get(b).isIdle() && !hasNight) {
        addErrorMessage(String.format("  Invalid night shift being used in day %d without a triggered night shift flag\n", dayId));
        result = false;
      }
    }
    return result;
  }
  // Validates the production, setup and maintenance sequence of a machine in a day
  boolean validateMachineDay(int dayId, int machId, List<Task> mach
      ,List<Integer> prevSetup, List<Integer> prod, List<Boolean> maintDay) {
    //register finished setups to detect repeated ones
    Set<Pair<Integer,Integer>> uniqueSetups = new HashSet<>();
    boolean maintDone = false;
    boolean result = true;
    //open flags for setup and maintenance activities
    SetupMaintVal openSetup = new SetupMaintVal();
    SetupMaintVal openMaint = new SetupMaintVal();
    //iterate across blocks
    for(int b = 0; b < instance.numBlocks; ++b) {
      //production
      if(mach.get(b).isProduction()) { 
        int itemId = mach.get(b).items.first;
        //validating production sequence
        if(!isValidProduction(prevSetup.get(machId), itemId)) {
          addErrorMessage(String.format("  Invalid production sequence in day %d, machine %d, in block %d. Production changes from item %d to item %d without previous setup\n", dayId, machId, b, prevSetup.get(machId), itemId));
          result = false;
        }
        //production inside an unfinished setup
        else if(openSetup.isActive()) {
          addErrorMessage(String.format("  Invalid production in day %d, machine %d, block %d, for item %d. Production located in-between setup blocks (%d->%d) which are unfinished starting in block %d\n", dayId, machId, b, itemId, openSetup.task.items.first, openSetup.task.items.second, openSetup.firstBlock));
          result = false;
        }
        //production inside an unfinished maintenance
        else if(openMaint.isActive()) {
          addErrorMessage(String.format("  Invalid production in day %d, machine %d, block %d, for item %d. Production located in-between maintenance blocks which are unfinished starting in block %d\n", dayId, machId, b, itemId, openMaint.firstBlock));
          result = false;
        }else { //all validations are correct -> produce
          //accumulate produced items
          prod.set(itemId, prod.get(itemId) + instance.machines.get(machId).efficiency.get(itemId));
        }
      }
      //setup task
      else if(mach.get(b).isSetup()) {
        int i = mach.get(b).items.first;
        int j = mach.get(b).items.second;
        //validate setup continuity
        if(prevSetup.get(machId) != i) {
          addErrorMessage(String.format("  Invalid setup in day %d, machine %d, in block %d. Trying to change (%d->%d), but machine setup was for %d\n", dayId, machId, b, i, j, prevSetup.get(machId)));
          result = false;
          //skip the next block as well
          ++b;
        }
        //first setup block
        else if(! openSetup.isActive()) {
          //activate current open setup
          openSetup.activate(mach.get(b)
              ,instance.machines.get(machId).setupDuration.get(i).get(j), b, instance.isLargeSetup(machId, mach.get(b).items));
          //check duration and restriction
          result &= isValidSetup(openSetup, mach.get(b), b, machId, dayId);
          //check repeated setup kind
          Pair<Integer,Integer> sij = new Pair<Integer,Integer>(i,j);
          // A repeated setup pair is checked only at the first block of a new setup.
          if( uniqueSetups.contains(sij) ) {
            addErrorMessage(String.format("  Error by repeating the same setup type (%d->%d) in day %d and machine %d. This has been done previously in this day and machine\n", i, j, dayId, machId));
            result = false;
          }
        }else {
          //validate the following setup blocks
          result &= isValidSetup(openSetup, mach.get(b), b, machId, dayId);
        }
        //keep track of the finished setup and unique
        if(openSetup.isActive() && openSetup.dur == 0) {
          openSetup.reset();
          //store the unique setup (i,j)
          Pair<Integer,Integer> sij = new Pair<Integer,Integer>(i,j);
          uniqueSetups.add(sij);
          //new machine's setup type is j
          prevSetup.set(machId, j);
        }
      }
      //maintenance
      else if(mach.get(b).isMaintenance()) {
        //first maintenance block -> set parameters
        if(! openMaint.isActive() ) {
          // Maintenance is always restricted to be..bl.
          openMaint.activate(mach.get(b), instance.machines.get(machId).maintDuration, b, true);
          //check if valid maintenance phase
          result &= isValidMaintenance(openMaint, b, machId, dayId);
          // A second maintenance in the same machine and day is reported at its first block.
          if(maintDone) {
            addErrorMessage(String.format("  Invalid re-schedule of maintenance in machine %d starting in block %d in day %d. Maintenance has already been carried out in this day\n", machId, b, dayId));
            result = false;
          }
        }else {
          //check if valid maintenance phase
          result &= isValidMaintenance(openMaint, b, machId, dayId);
        }
        //maintenance duration finished
        if(openMaint.isActive() && openMaint.dur == 0) {
          // maintDay is marked only when the full maintenance duration completes, so an unfinished
          // maintenance does not reset the days-without-maintenance counter.
          maintDone = true;
          maintDay.set(dayId, true);
          openMaint.reset();
        }
      }
    }
    return result;
  }
	
  // Validates a setup block against the open setup
  boolean isValidSetup(SetupMaintVal openSetup, Task newSetup, int b, int machId, int dayId) {
    //setup must continue the open one
    if(!openSetup.task.equals(newSetup)) {
      addErrorMessage(String.format("  Invalid setup in day %d, machine %d, block %d. An unfinished setup (%d->%d) started in block %d was open and expected but (%d->%d) was found instead\n", dayId, machId, b, openSetup.task.items.first, openSetup.task.items.second, openSetup.firstBlock, newSetup.items.first, newSetup.items.second));
      return false;
    }
    //large setup before the earliest block
    if( openSetup.restricted && b < instance.be) {
      addErrorMessage(String.format("  Invalid large setup block (%d->%d) in day %d, machine %d, block %d, which is before the earliest block be=%d\n", openSetup.task.items.first, openSetup.task.items.second, dayId, machId, b, instance.be));
      return false;
    }
    //large setup after the latest block
    if( openSetup.restricted && b > instance.bl) {
      addErrorMessage(String.format("  Invalid large setup block (%d->%d) in day %d, machine %d, block %d, which is after the latest block bl=%d\n", openSetup.task.items.first, openSetup.task.items.second, dayId, machId, b, instance.bl));
      return false;
    }
    //decrement value
    openSetup.dur--;
    return true;
  }
	
  // Validates a maintenance block against the allowed block range
  boolean isValidMaintenance(SetupMaintVal openMaint, int b, int machId, int dayId) {
    //before the earliest block
    if(b < instance.be) {
      addErrorMessage(String.format("  Invalid maintenance block in day %d, machine %d, block %d, which is before the earliest block be=%d\n", dayId, machId, b, instance.be));
      return false;
    }
    //after the latest block
    else if(b > instance.bl) {
      addErrorMessage(String.format("  Invalid maintenance block in day %d, machine %d, block %d, which is after the latest block bl=%d\n", dayId, machId, b, instance.bl));
      return false;
    }
    //decrement value
    openMaint.dur--;
    return true;
  }
	
  // Validates that production matches the current setup
  boolean isValidProduction(int prevSetup, int i) {
    if( prevSetup == i) {
      return true;
    }else {
      return false;
    }
  }
  
  // Detects parallel tasks in the regular blocks
  boolean hasDayParallelTasks(Day day) {
    //iterate over the shared block
    for(int b = 0; b <= instance.bs; b++) {
      int tasksB = 0;
      for(int m = 0; m < instance.numMachines; m++) {
        if(!day.tasks.get(m).get(b).isIdle()) { //machine has a task assigned
          tasksB++;
        }
      }
      //more than one machine with a task assigned?
      if(tasksB > 1) {
        return true;
      }
    }
    return false;
  }
	
  //Validates the reported shipment days against the scheduled shipments
  boolean validateShippingDays() {
    boolean result = true;
    //iterate all requests
    for(int r = 0; r < instance.numRequests; ++r) {
      // Objects.equals compares the boxed Integer values; == would compare object identity.
      if(!Objects.equals(solution.shipmentDay.get(r), shipDay.get(r))) {
        addErrorMessage(String.format("  Invalid shipping day for request %d. The correct is (%d) but solution reports (%d)\n", r, shipDay.get(r), solution.shipmentDay.get(r)));
        result = false;
      }
    }
    return result;
  }

  // Returns the costs of unserved requests
  double evaluateUnservedCosts() {
    double cost = 0;
    //iterate all requests
    for(int r = 0; r < instance.numRequests; ++r) {
      //add unserved request cost
      if(solution.shipmentDay.get(r) == Constants.NO_SHIPMENT) {
        cost += instance.requests.get(r).cost;
      }
    }
    return cost;
  }
	
  //Return the costs of overtime, night shifts and parallel tasks
  double evaluateShiftCosts() {
    // Overtime blocks bs+1..bo are charged once per block if any machine uses them, and only on
    // days without a night shift. A night day pays a flat costNight instead. A night run still
    // open after the last day and shorter than the minimum is charged for its missing nights. For
    // example, a minimum of 3 with a run of 1 costs 2 * costNight.
    double cost = 0;
    //count consecutive night days 
    //accounts the preceding sequence
    int cns = instance.historyNightDays;
    //iterate across days once again
    for(Day day : solution.days) {
      //overtime cost 
      if(!day.hasNightShift) {
        //reset night shift
        cns = 0;
        //count the allocated overtime shifts
        int overtime_blocks = 0;
        //loop within the overtime blocks
        for(int b = instance.bs+1; b <= instance.bo; b++) {
          boolean hasTaskB = false;
          for(int m = 0; m < instance.numMachines; m++) {
            if(!day.tasks.get(m).get(b).isIdle()) { //machine has a task assigned
              hasTaskB = true;
              break;
            }
          }
          //if any machine uses this block count as overtime
          if(hasTaskB) {
            overtime_blocks++;
          }
        }
        //cost by overtime blocks used
        cost += instance.costOvertime * overtime_blocks;
      }else {
        //night cost 
        cost += instance.costNight;
        //increment counter 
        cns++;
      }
      //parallel task cost 
      if(hasDayParallelTasks(day)) {
        cost += instance.costParallel;
      }
    }
    //evaluate the pending night shift sequence after the last day
    if(cns > 0 && cns < instance.minNightShifts) {
      //pending validation
      cost += (instance.minNightShifts - cns) * instance.costNight;
    }
    return cost;
  }
	
  ///Return the penalties of below minimum stock level
  double evaluateDayStockPenalties() {
    double pen = 0;
    for(int i = 0; i < instance.numItems; ++i) {
      if(stock.get(i) < instance.items.get(i).minStock) {
        // For example, minStock 10, stock 7 and penaltyMinStock 2 give a penalty of 6.
        pen += (instance.items.get(i).minStock - stock.get(i)) * instance.penaltyMinStock;		//(qmin - sqi) * pmin
      }
    }
    return pen;
  }
}
