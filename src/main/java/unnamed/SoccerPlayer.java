/*
 * Moves a player sprite one step at a time in four directions and drags the ball along while it
 * holds one. It also decides when the player catches the ball, kicks it and steers toward its
 * goal. Ball ownership is shared with SoccerBall through myCurrentOwner and myLastOwner, and
 * catchBall clears the previous holder. A scripted move sets a path and a state, and then each
 * stepThePath call runs one entry until the path ends and the state is reset.
 */
package unnamed;

public class SoccerPlayer extends AnimatedObject {
	String myState="";
	static int WIDTH=13;
	static int HEIGHT=13;
	/**
	 * Walk cycle: frame 0 for five entries, then frame 1 for five. The kick sequence shows frame 2
	 * for three entries before the same cycle.
	 */
	static int[] FRAME_SEQUENCE ={0,0,0,0,0,1,1,1,1,1};
	static int[] FRAME_SEQUENCE_KICK ={2,2,2,0,0,0,0,0,1,1,1,1,1};
	SoccerBall myBall;
	static int INITIAL_CATCH_BALL_TIMER=20;
	/**
	 * Counted down by each canCatchBall call while the player has no ball, and catching needs it
	 * below zero. It is reset to 0 on a kick or when the ball is taken, so the next check already
	 * passes (0 becomes -1).
	 */
	int catchBallTimer=0;
	SoccerGoal myGoal;
	
	public String getDirection(){
		return super.myDirection;
	}

	public SoccerPlayer(int theX, int theY) throws Exception {
		super(theX, theY, MSCanvas.myPlayerPic, WIDTH, HEIGHT,FRAME_SEQUENCE);
		System.out.println("Soccer player loaded ok");
		// 13/2+1 gives 7 on both axes, so the reference-pixel positions used by the follow methods
		// sit near the sprite's middle.
		super.defineReferencePixel(WIDTH/2+1,HEIGHT/2+1);
	}

	public void moveForward() {
		// The ball takes the same move and is then placed with setPosition relative to this
		// player; the other three move methods follow the same pattern.
		super.moveTo("F",super.mySpeed);
		if (myBall!=null){
			myBall.moveTo("F",super.mySpeed);
			myBall.setPosition(this);
		}
	}
	
	
	public void moveBackwards() {
		super.moveTo("B",super.mySpeed);
		if (myBall!=null){
			myBall.moveTo("B",super.mySpeed);
			myBall.setPosition(this);

		}
	}
	
	public boolean isCloseAside(SoccerPlayer myEnemy){
		if (getXDistance(myEnemy)<PANIC_DISTANCE){
			return true;
		}else{
			return false;
		}
	}
	
	
	public void moveLeft() {
		super.moveTo("L",super.mySpeed);
		if (myBall!=null){
			myBall.moveTo("L",super.mySpeed);
			myBall.setPosition(this);
		}
	}
	/**
	 * Any other value, including the empty path entries, keeps moving in the current direction.
	 */
	public void turn(String theDirection){
		if (theDirection.equals("R")){
			turnRight();
		}
		else if (theDirection.equals("L")){
			turnLeft();
		}else{
			keepGoing();
		}
	}
	
	public void turnLeft() {
		System.out.println("LEFT");
		// Maps facing to a move: B to left, L to forward, F to right, R to backwards. turnRight
		// uses the mirrored mapping, and with any other direction nothing moves.
		if (super.myDirection=="B"){
			moveLeft();
		}else if (super.myDirection=="L"){
			moveForward();
		}else if (super.myDirection=="F"){
			moveRight();	
		}else if (super.myDirection=="R"){
			moveBackwards();	
		}
		
	}

	public void turnRight() {
		System.out.println("RIGHT");
		if (super.myDirection=="B"){
			moveRight();
		}else if (super.myDirection=="L"){
			moveBackwards();
		}else if (super.myDirection=="F"){
			moveLeft();	
		}else if (super.myDirection=="R"){
			moveForward();	
		}

	}
	String[] myCurrentPath;
	/**
	 * Index of the next path entry; makeALeftLoop and makeLeftZigZag reset it to 0.
	 */
	int myStepCounter=-1;
	// Executes one step of the current path; ends the path when all steps are done
	public void stepThePath(){
		// Losing the ball mid-path clears myState, so a computer player stops stepping after this
		// call, though this step still runs.
		if (myBall==null){
			setAsNormalWithBall();
		}
		// Post-increment compares the old value: with counter 0 the test passes, the counter
		// becomes 1 and entry 0 runs. Once the counter equals the length, the path ends and the
		// state is reset.
		if (myStepCounter++ < myCurrentPath.length){
			turn(myCurrentPath[myStepCounter-1]);
		}else{
			setAsNormalWithBall();
		}
	}
	
	public void moveRight() {
		super.moveTo("R",super.mySpeed);
		if (myBall!=null){
			myBall.moveTo("R",super.mySpeed);
			myBall.setPosition(this);
		}
	}
	
	public void catchBall(SoccerBall myNewBall) {
		myBall = myNewBall;
		// Example: A holds the ball and B catches it. A becomes myLastOwner and B the owner, and A
		// loses its ball and gets timer 0. A player catching its own ball is both owners, so
		// nothing is cleared.
		if (myBall.myCurrentOwner!=null){
			myBall.myLastOwner=myBall.myCurrentOwner;
		}
		myBall.myCurrentOwner=this;
		if (myBall.myLastOwner!=null){
			if (myBall.myCurrentOwner!=myBall.myLastOwner){
				myBall.myLastOwner.myBall=null;
				myBall.myLastOwner.catchBallTimer=0;
			}
		}
		
		
		myBall.setPosition(this);
		myBall.myCurrentOwner.catchBallTimer=INITIAL_CATCH_BALL_TIMER;
		System.out.println("Ball Catched");
	}
	
	public void kickBall() {
		if (myBall==null){
			return;
		}
		// The kick frames stay until setAsNormal or setAsNormalWithBall restores the walk
		// sequence.
		myBall.setAsKicked(this);
		myState="KICKING";
		setFrameSequence(FRAME_SEQUENCE_KICK);
		myBall=null;
		catchBallTimer=0;
	}

	
	public boolean isCloseAhead(SoccerPlayer myEnemy){
		if (getYDistance(myEnemy)<PANIC_DISTANCE){
			return true;
		}else{
			return false;
		}
	}
	
	
	public void keepGoing() {
		
		if (super.myDirection=="L"){
			moveLeft();
		}else if (super.myDirection=="F"){
			moveForward();
		}else if (super.myDirection=="R"){
			moveRight();	
		}else if (super.myDirection=="B"){
			moveBackwards();	
		}




	}
	
	/**
	 * Each path is a turn entry followed by a run of empty entries that go straight; the loop
	 * turns L four times, and the zigzag turns L and then R.
	 */
	static String[] LEFT_LOOP_PATH={
		"L",
		"","","","","","","","","","","",
		"L",
		"","","","","","","","","","","",
		"L",
		"","","","","","","","","","","",
		"L",
		"","","","","","","","","","",""};
	static String[] LEFT_ZIGZAG_PATH={
		"L",
		"","","","","","","","","","","","","","","","","","","",
		"R",
		"","","","","","","","","","","","","","","","","","","","","","","","","","","",""};
	
	public void makeALeftLoop(){

		System.out.println("MAKING_LEFT_LOOP");
		
		myStepCounter=0;
		myState="MAKING_LEFT_LOOP";
		myCurrentPath=LEFT_LOOP_PATH;
		
	}
	public void setAsNormal(){

		System.out.println("NORMAL");
		
		myState="";
		setFrameSequence(FRAME_SEQUENCE);
		// Unlike setAsNormalWithBall, this drops the player's ball reference but leaves the ball's
		// owner fields untouched.
		myBall=null;
		catchBallTimer=0;
		
		
	}
	static int PANIC_DISTANCE=30;
	public boolean isDangerouslyClose(SoccerPlayer myEnemy){
		if (myBall==null){
			return false;
		}
		// Both distances must be strictly under PANIC_DISTANCE (30): dx 10 with dy 25 is
		// dangerous, but dy 30 is not.
		if (isCloseAhead(myEnemy) && isCloseAside(myEnemy)){
			return true;

		}else{
			return false;
		}
	}

	public void setAsNormalWithBall(){
		System.out.println("WITHBALL");
		
		myState="";
		setFrameSequence(FRAME_SEQUENCE);
		
		
	}

	public void advance(SoccerBall theBall){
		if (theBall==null){
			return;
		}

		
		if ((this.collidesWith(theBall, true))){
			if (canCatchBall(theBall)){
				catchBall(theBall);
				catchBallTimer=INITIAL_CATCH_BALL_TIMER;			
			}
		}
		
		
	}
	

	public boolean canCatchBall(SoccerBall theBall) {
		if (myBall!=null){
			return false;
		}
		// The decrement runs before the facing test, so the timer counts down even when the player
		// is not looking at the ball.
		if (--catchBallTimer<0 && isLookingAt(theBall)){
			return true;
		}else{
			return false;
		}
	}

	public boolean isGoingToGoal(){
		// A goal with a smaller Y lies ahead when facing F, and one with a larger Y lies ahead
		// when facing B; L and R never count.
		if (myGoal.getRefPixelY()<this.getRefPixelY() && getDirection()=="F"){
			return true;
		}else if (myGoal.getRefPixelY()>this.getRefPixelY() && getDirection()=="B"){
			return true;
		}else{
			return false;
		}
	}

	public boolean hasTheBall(){
		if (myBall!=null && myBall.myCurrentOwner==this){
			return true;
		}else{
			return false;
		}
	}

	public void goToMyGoal(){
		if (myGoal==null){
			return;
		}
		// Out of kick range, or without a ball, the player closes in on both axes. In range it
		// first lines up in X, and only once isInfront holds does it step in Y and kick.
		if (!isOnRange()){
			followThisY(myGoal);
			followThisX(myGoal);			
		}else if (!isInfront(myGoal)){
			followThisX(myGoal);
		}else{
			followThisY(myGoal);	
			kickBall();
		}
		
	}
	public void followBall(SoccerBall theBall){

		if (theBall==null){
			return;
		}
		followThis(theBall);
		
	}
	
	public void setGoal(SoccerGoal theGoal){
		myGoal=theGoal;
	}
	public void followThis(AnimatedObject theObject){
		// Moves on both axes in one call, so the chase is diagonal; an equal coordinate gives no
		// move on that axis.
		if (theObject.getRefPixelY()>this.getRefPixelY()){
			moveBackwards();
		}else if (theObject.getRefPixelY()<this.getRefPixelY()){
			moveForward();
		}
		if (theObject.getRefPixelX()>this.getRefPixelX()){
			moveRight();
		}else if (theObject.getRefPixelX()<this.getRefPixelX()){
			moveLeft();
		}
		
	}

	public void followThisX(AnimatedObject theObject){
		if (theObject.getRefPixelX()>this.getRefPixelX()){
			moveRight();
		}else if (theObject.getRefPixelX()<this.getRefPixelX()){
			moveLeft();
		}
		
	}
	
	public void followThisY(AnimatedObject theObject){
		if (theObject.getRefPixelY()>this.getRefPixelY()){
			moveBackwards();
		}else if (theObject.getRefPixelY()<this.getRefPixelY()){
			moveForward();
		}
		
	}

	public boolean isOnRange(){
		if (myBall==null){
			return false;
		}
		// Range is measured from the ball, not the player, and along Y only.
		if (myBall.getYDistance(myGoal)>SoccerBall.KICK_RANGE){
			return false;
		}
		else{
			return true;
		}
		
	}

	public void moveAwayFromPlayer(SoccerPlayer myPlayer){
		// Both checks run, so one call can run goToMyGoal twice, or goToMyGoal and then start a
		// zigzag.
		if (isCloseAside(myPlayer)){
			goToMyGoal();
		}
		if (shallIAvoid(myPlayer)){
			if (isGoingToGoal()){
				makeLeftZigZag();
			}else{
				goToMyGoal();
			}
		}

	}


	public boolean shallIAvoid(SoccerPlayer theOtherObject){
		if (isDangerouslyClose(theOtherObject) && isBetweenY(theOtherObject, myGoal)){
			return true;
		}
		else{
			return false;
		}
	}

	public void setToCentralArea(){
		int yOffset=20;
		if (this instanceof SoccerPlayerCom){
			// Computer players start at center Y minus 20 and others at plus 20; followThisY then
			// takes one step toward the player's own goal.
			yOffset=-20*1;
		}
		setRefPixelPosition(SoccerField.getXCenterOfField(), SoccerField.getYCenterOfField()+yOffset);
		followThisY(myGoal);
	}
	
	public boolean isLookingAt(AnimatedObject theObject){
		if (
				(getDirection().equals("B") && isInFrontOf(theObject)) ||
			
				(getDirection().equals("F") && isAtBackOf(theObject))  ||
						
				(getDirection().equals("R") && isAtLeftOf(theObject)) ||
						
				(getDirection().equals("L") && isAtRightOf(theObject)) ) {
			return true;
		}else{
			return false;
		}

	}


	public void makeLeftZigZag() {
		System.out.println("MAKING_LEFTZIGZAG");
		
		myStepCounter=0;
		myState="MAKING_LEFTZIGZAG";
		myCurrentPath=LEFT_ZIGZAG_PATH;
		
	}

}
