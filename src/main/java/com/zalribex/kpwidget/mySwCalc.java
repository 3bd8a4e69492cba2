/*
 * Computes a three-component vector B2 and its length for a point given by teta, lamda and alt. It
 * uses the current UTC hour and day of year from myDate and the strings n_p and V held in myParse.
 * Time-dependent angles build rotation matrix T and the point's angles build S; their product Q
 * maps the vector (alt, teta, lamda) to X, Y, Z. Fixed coefficients weighted by the angle psi then
 * give the components, or null is returned if any step throws.
 */
package com.zalribex.kpwidget;

public class mySwCalc {

	/**
	 * Returns {r1, B2x, B2y, B2z, B2, X, Y, Z}. teta and lamda go straight into Math.sin and
	 * Math.cos, so they must be in radians, and myParse must be filled before the call.
	 */
	static float[] calc(float teta, float lamda, float alt){
		float[] returnArray;
		try{
		int UT = myDate.getHourUTC();
		int Ynum = myDate.getDayOfYear();
		//может быть null!!!
		float n_p = Float.parseFloat(myParse.n_p);
		float v = Float.parseFloat(myParse.V);
		float n_alpha = 0.06f*n_p;
		// The degree expression is evaluated in int arithmetic, so the fraction is truncated: day
		// 81 gives 91*360/365 = 89, not 89.75, and days after 172 give negative angles.
		float fi_SE = (float) (0.01745329251994329444444445*((172 - Ynum)*360/365));//in radians
		// UT 12 gives 15*12 - 69 = 111 degrees before scaling.
		float fi_m = (float) (0.01745329251994329444444445*(15*UT - 69));//in radians
		
		float beta0 = (float) Math.asin(Math.sin(0.4101523756980896)*Math.cos(fi_SE));//in radians
		float psi = (float) Math.asin(-Math.sin(beta0)*Math.cos(0.19949112832546234)
				+ Math.cos(beta0)*Math.sin(0.19949112832546234)*Math.cos(fi_m));//in radians
		
		// Zero at UT 12 and 15 degrees per hour from there, e.g. UT 18 gives 90 degrees, or pi/2.
		float beta1 = (float) (15*(UT - 12)*Math.PI/180);//in radians
		// Math.acos returns NaN instead of throwing when its argument leaves [-1, 1], so such a
		// case carries NaN into every later value rather than reaching the catch.
		float beta2 = (float) Math.acos((Math.cos(0.19949112832546234) + Math.sin(beta0)*Math.sin(psi))/(Math.cos(psi)*Math.cos(beta0)));//in radians
		
		// T depends only on the time angles beta0, beta1 and beta2, while S depends only on teta
		// and lamda.
		double[][] T_array = new double[3][];
		T_array[0] = new double[]{Math.cos(beta1)*Math.cos(beta0),-1*Math.sin(beta1)*Math.cos(beta0),Math.sin(beta0)};
		T_array[1] = new double[]{Math.sin(beta1)*Math.cos(beta2) - Math.cos(beta1)*Math.sin(beta0)*Math.sin(beta2),
								  Math.cos(beta1)*Math.cos(beta2) + Math.sin(beta1)*Math.sin(beta0)*Math.sin(beta2),
								  Math.cos(beta0)*Math.sin(beta2)};
		T_array[2] = new double[]{-1*Math.sin(beta1)*Math.sin(beta2) - Math.cos(beta1)*Math.sin(beta0)*Math.cos(beta2),
				  -1*Math.cos(beta1)*Math.sin(beta2) + Math.sin(beta1)*Math.sin(beta0)*Math.cos(beta2),
				  Math.cos(beta0)*Math.cos(beta2)};
		
		double[][] S_array = new double[][]{{Math.sin(teta)*Math.cos(lamda), Math.cos(teta)*Math.cos(lamda), -1*Math.sin(lamda)},
											{Math.sin(teta)*Math.sin(lamda), Math.cos(teta)*Math.sin(lamda), Math.cos(lamda)},
											{Math.cos(teta), -1*Math.sin(teta), 0}};
		
		// Q is T times S written out entry by entry: Q[i][j] is row i of T dotted with column j of
		// S.
		double[][] Q_array = new double[3][3];
		Q_array[0][0] = T_array[0][0]*S_array[0][0] + T_array[0][1]*S_array[1][0] + T_array[0][2]*S_array[2][0];
		Q_array[0][1] = T_array[0][0]*S_array[0][1] + T_array[0][1]*S_array[1][1] + T_array[0][2]*S_array[2][1];
		Q_array[0][2] = T_array[0][0]*S_array[0][2] + T_array[0][1]*S_array[1][2] + T_array[0][2]*S_array[2][2];
		Q_array[1][0] = T_array[1][0]*S_array[0][0] + T_array[1][1]*S_array[1][0] + T_array[1][2]*S_array[2][0];
		Q_array[1][1] = T_array[1][0]*S_array[0][1] + T_array[1][1]*S_array[1][1] + T_array[1][2]*S_array[2][1];
		Q_array[1][2] = T_array[1][0]*S_array[0][2] + T_array[1][1]*S_array[1][2] + T_array[1][2]*S_array[2][2];
		Q_array[2][0] = T_array[2][0]*S_array[0][0] + T_array[2][1]*S_array[1][0] + T_array[2][2]*S_array[2][0];
		Q_array[2][1] = T_array[2][0]*S_array[0][1] + T_array[2][1]*S_array[1][1] + T_array[2][2]*S_array[2][1];
		Q_array[2][2] = T_array[2][0]*S_array[0][2] + T_array[2][1]*S_array[1][2] + T_array[2][2]*S_array[2][2];

		float[] spherCoord = new float[3];
		spherCoord[0] = alt;
		spherCoord[1] = teta;
		spherCoord[2] = lamda;
		
		float X = (float) (Q_array[0][0]*spherCoord[0] + Q_array[0][1]*spherCoord[1] + Q_array[0][2]*spherCoord[2]);
		float Y = (float) (Q_array[1][0]*spherCoord[0] + Q_array[1][1]*spherCoord[1] + Q_array[1][2]*spherCoord[2]);
		float Z = (float) (Q_array[2][0]*spherCoord[0] + Q_array[2][1]*spherCoord[1] + Q_array[2][2]*spherCoord[2]);
		
		// Each f, h and Q term below is one of these coefficients scaled by a power of sin or cos
		// of psi.
		float s0 = -0.2f;
		float s1 = -2.5f;
		float q0 = 8.5f;
		float q1 = -39.6f;
		float q2 = 1.2f;
		float q3 = 21.8f;
		float q4 = -17.9f;
		float q5 = 2.9f;
		float q6 = -3.0f;
		float q7 = 5.5f;
		float q8 = 0.2f;
		float q9 = -8.5f;
		
		float r1 = (float) ((10000*Math.pow(4*n_alpha + n_p,0)*Math.pow(v,0))*6371.0322265625f);
		float f0 = (float) (q0*Math.sin(psi));
		float f1 = (float) (q1*Math.sin(psi)*Math.cos(psi));
		float f2 = (float) (q2*Math.sin(psi));
		float f3 = (float) (q3*Math.pow(Math.cos(psi), 2) + q4*Math.pow(Math.sin(psi), 2));
		float f4 = (float) (q5*Math.cos(psi));
		float f5 = (float) (q6*Math.pow(Math.cos(psi), 2) + q7*Math.pow(Math.sin(psi), 2));
		float f7 = (float) (q9*Math.sin(psi)*Math.cos(psi));
		
		float Q1 = (float) (s0*Math.cos(psi));
		float Q2 = s1;
		float Q3 = (float) (s0*Math.sin(psi));
		
		float h0 = (float) (-q0*Math.cos(psi));
		float h1 = (float) (-q3*Math.pow(Math.sin(psi), 2));
		float h2 = (float) (-q2*Math.cos(psi));
		float h3 = (float) (-q1*Math.sin(psi)*Math.cos(psi));
		float h4 = (float) (q5*Math.sin(psi));
		float h5 = (float) (q9*Math.sin(psi)*Math.cos(psi));
		float h6 = (float) (q8*Math.sin(psi));
		float h7 = (float) (q6*Math.pow(Math.sin(psi), 2) + q7*Math.pow(Math.cos(psi), 2));
		
		// Each component is a linear form in X/r1, Y/r1 and Z/r1 plus a constant, and a second
		// such form is weighted by psi divided by the constant; B2y has only the weighted part.
		float B2x=(float) ((X/r1*f1 + f0+ Y/r1*f2+ Z/r1*f3)+ (psi/0.17453292519943295*(X/r1*f5+f4+Y/r1*f0+Z/r1*f7)));
		float B2y=(float) (psi/0.17453292519943295*(X/r1*Q1 + Y/r1*Q2 + Z/r1*Q3));
		float B2z=(float) ((X/r1*h1+h0+ Y/r1*h2+Z/r1*h3)+(psi/0.17453292519943295*(X/r1*h5+h4+Y/r1*h6+Z/r1*h7)));
		float B2=(float) Math.sqrt(Math.pow(B2x, 2) + Math.pow(B2y, 2) + Math.pow(B2z, 2));	//-#- Main value	
		
		returnArray = new float[8];
		
		returnArray[0] = r1;
		returnArray[1] = B2x;
		returnArray[2] = B2y;
		returnArray[3] = B2z;
		returnArray[4] = B2;
		returnArray[5] = X;
		returnArray[6] = Y;
		returnArray[7] = Z;
		} catch (Exception e) {
			// The error text goes to myToast.log and the method returns null, so callers must
			// check for null before indexing.
			returnArray = new float[8];
			returnArray[0] = 0;
			returnArray[1] = 0;
			returnArray[2] = 0;
			returnArray[3] = 0;
			returnArray[4] = 0;
			returnArray[5] = 0;
			returnArray[6] = 0;
			returnArray[7] = 0;
			myToast.log(e.toString());
			returnArray = null;
		}
		return returnArray;
	}
}
