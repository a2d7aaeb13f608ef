/*
 * A computer-controlled player that acts only on every second call. It keeps a running scripted
 * path going, or else chases the ball, heads for its goal or evades the given opponent.
 */
package unnamed;

public class SoccerPlayerCom extends SoccerPlayer {
	
	public SoccerPlayerCom(int theX, int theY) throws Exception{
		super(theX, theY);
		super.setImage(MSCanvas.myPlayerComPic, WIDTH, HEIGHT);
		System.out.println("Soccer playerCOM  loaded ok");
	}

	static int INITIAL_LAST_MOVE_TIMER=2;
	int lastMoveTimer=INITIAL_LAST_MOVE_TIMER;
	public void advance(SoccerBall theBall, SoccerPlayer myPlayer){
		if (!isTimerOk()){
			return;
		}

		// While a path runs, a catch is still tried after each step, but the player does no
		// chasing or evading.
		if (myState=="MAKING_LEFT_LOOP"){
			stepThePath();
			super.advance(theBall);
			return;
		}else if (myState=="MAKING_LEFTZIGZAG"){
			stepThePath();
			super.advance(theBall);
			return;
		}
		super.advance(theBall);
		if (!hasTheBall()){
			super.followBall(theBall);
		}else if (!isDangerouslyClose(myPlayer)){
			super.goToMyGoal();
		}else{
			super.moveAwayFromPlayer(myPlayer);
		}

	}

	// The computer player only acts once every INITIAL_LAST_MOVE_TIMER calls
	private boolean isTimerOk() {
		if (--lastMoveTimer==0){
			lastMoveTimer=INITIAL_LAST_MOVE_TIMER;
			return true;
		}else{	
		 return false;
		}
	}

}
